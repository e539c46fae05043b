/*
 * Checks a registration number together with a contact, which must be a phone number or an email
 * address. When both pass, it sends a monitoring request through LiteHttpClient's async executor.
 * A successful reply shows the server's message and clears the inputs. A reply flagged as failed
 * shows the raw body, and for error codes 1 and 2 it asks the user to open phone or email
 * verification.
 */
package com.EvlaRex.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.EvlaRex.R;
import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.NumberUtils;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.util.DialogViewUtil;
import com.EvlaRex.view.ValiteEmailActivity;
import com.EvlaRex.view.ValitePhoneActivity;
import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

/**
 * 检查状态的模块
 */
public class FragmentSearch extends BaseFragment {
	//两个编辑框
	private EditText view_check_brand_id;
	private EditText view_check_call_name;

	//两个按钮
	private Button view_check_brand_search;
	private Button view_check_brand_check;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied.
		View mView = inflater.inflate(R.layout.view_check, null);
		initWidgets(mView);
		initListener();
		return mView;
	}

	private void initListener() {
		//监控
		view_check_brand_check.setOnClickListener(new View.OnClickListener() {
			
			/*
			 * 监控：无论通过与否，都有回应。
			 */
			@Override
			public void onClick(View v) {
				//判断注册号是否为空
				final String brandId=view_check_brand_id.getText().toString().trim();
				final String callName=view_check_call_name.getText().toString().trim();
				// The text is trimmed first, so a number made only of spaces is rejected here too.
				if(brandId==null||brandId.equals("")){
					ToastUtils.show(mContext, "\u6ce8\u518c\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
				}else{
					if(NumberUtils.isNumeric(brandId)){
						//如果邮箱或手机号格式正确
						if(StringUtils.checkEmail(callName)||StringUtils.checkPhone(callName)){
							// A new executor is made for each click.
							HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
								final LiteHttpClient client = LiteHttpClient
									.getInstance(mContext);
							Request request = new Request("http://203.0.113.10:80/EvlaRex/OBrand/moniteControl.action");
							request.addParam("regId", brandId);
							//联系方式：
							if(StringUtils.checkPhone(callName)){
								request.addParam("phone", callName);
							}else if(StringUtils.checkEmail(callName)) {
								request.addParam("email", callName);
							}
						
							asyncExcutor.execute(client, request,
									new HttpResponseHandler() {

										@Override
										protected void onSuccess(Response res,
												HttpStatus status,
												NameValuePair[] headers) {
											// Only HTTP 200 replies are parsed. Any other code
											// gets the cannot-reach-server toast.
											if(status.getCode()==200){
												// A missing or non-boolean success field counts as
												// failure.
												boolean requestFlat=JSONUtils.getBoolean(res.getString(),"success", false);
												Log.e("flat", requestFlat+"");
												if(requestFlat){
													//true
													String msg=JSONUtils.getString(res.getString(), "msg", "null");
													ToastUtils.show(mContext, msg);
													//清除text
													clearText();
													
												}else{
													// A missing errCode reads as 0 and reaches the
													// default case, so only the raw-body toast appears.
													int errCode=JSONUtils.getInt(res.getString(), "errCode", 0);
													ToastUtils.show(mContext, res.getString());
													switch (errCode) {
													case 1://手机号没登记,需要验证
														//弹框提示
														DialogViewUtil.showSureDialog(mContext, "\u8b66\u544a",
																"\u624b\u673a\u6ca1\u767b\u8bb0\uff0c\u9700\u8981\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u6765\u9a8c\u8bc1\uff1f", "\u786e\u5b9a",
																"\u53d6\u6d88", new View.OnClickListener() {

																	@Override
																	public void onClick(View arg0) {
																		// The entered phone goes to the verification screen.
																		Intent intent = new Intent(mContext, ValitePhoneActivity.class);
																		intent.putExtra("phone", callName);
																		startActivity(intent);
																		
																	}
																}, new View.OnClickListener() {

																	@Override
																	public void onClick(View arg0) {
																	}
																});
														break;
													case 2://邮箱没验证
														//弹框提示。
														DialogViewUtil.showSureDialog(mContext, "\u8b66\u544a",
																"\u8d26\u53f7\u6ca1\u6ce8\u518c\uff0c\u9700\u8981\u53bb\u9a8c\u8bc1\u90ae\u7bb1\u5417\uff1f", "\u786e\u5b9a",
																"\u53d6\u6d88", new View.OnClickListener() {

																	@Override
																	public void onClick(View arg0) {
																		// The email and the registration number are both
																		// passed, so the verification screen can finish the
																		// same request.
																		Intent intent = new Intent(mContext, ValiteEmailActivity.class);
																		intent.putExtra("email", callName);
																		intent.putExtra("brandId", brandId);
																		startActivity(intent);
																		
																	}
																}, new View.OnClickListener() {

																	@Override
																	public void onClick(View arg0) {
																		//do nothing
																	}
																});
														break;
													default:
														break;
													}
												}
												
											}else{
												//服务器断开
												ToastUtils.show(mContext, "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668");
											}
											
										}

										// Network or protocol failures land here, not in
										// onSuccess.
										@Override
										protected void onFailure(Response res,
												HttpException e) {
											//请求失败提示
											ToastUtils.show(mContext, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
										}

									});
					} else {
						//如果格式不对
						ToastUtils.show(mContext, "\u8bf7\u8f93\u5165\u683c\u5f0f\u6b63\u786e\u7684\u8054\u7cfb\u65b9\u5f0f\uff01");
					}
				}else{
					ToastUtils.show(mContext, "\u6ce8\u518c\u53f7\u8bf7\u8f93\u5165\u6570\u5b57\uff01");
				}
			}
			}

			
		});
		

	}

	

	/**
	 * Binds the views once per onCreateView; initListener needs the fields set here.
	 */
	private void initWidgets(View mView) {
		view_check_brand_check = (Button) mView.findViewById(R.id.view_check_brand_check);
		view_check_brand_search=(Button) mView.findViewById(R.id.view_check_brand_search);

		view_check_brand_id = (EditText) mView.findViewById(R.id.view_check_brand_id);
		view_check_call_name=(EditText) mView.findViewById(R.id.view_check_call_name);
		
		view_check_brand_id.setText("");
		view_check_call_name.setText("");
		
	}
	/**
	 * 重置
	 */
	private void clearText(){
		view_check_brand_id.setText("");
		view_check_call_name.setText("");
	}


}
