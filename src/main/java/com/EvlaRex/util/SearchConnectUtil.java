/*
 * Wraps each trademark lookup or submission as a static call that builds a lite-http Request, runs
 * it through an HttpAsyncExcutor, and reports the outcome through the caller's Handler. Every
 * response handler follows the same protocol: what 0 for success, 1 for a refusal reported by the
 * server with text in obj, 2 for a non-200 status with its Chinese description in obj, and 3 for a
 * failed request with no obj. The single-brand and list lookups open the next screen themselves
 * from the supplied Context after sending what 0. The two similarity queries instead hand their
 * parsed entity to the Handler. No state is kept between calls, because each call builds its own
 * executor and request.
 */
package com.EvlaRex.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.EvlaRex.common.util.JSONUtils;
import com.EvlaRex.common.util.StringUtils;
import com.EvlaRex.entity.SearchBrandDetailInfo;
import com.EvlaRex.entity.SearchBrandListInfo;
import com.EvlaRex.entity.SearchInfo;
import com.EvlaRex.entity.SimilarInfo;
import com.EvlaRex.entity.SimilarInfoDetail;
import com.EvlaRex.entity.SimilarInfoList;
import com.EvlaRex.view.SearchApplyListActivity;
import com.EvlaRex.view.SearchBrandDetailListActivity;
import com.EvlaRex.view.SearchBrandListActivity;
import com.EvlaRex.view.SearchInfoActivity;
import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods, and the Handler passed to each one is the only way a result gets back
 * to the caller.
 */
public class SearchConnectUtil {
	
	/**
	 * 根据商标注册号获取查询结果信息
	 * @param searchString
	 * @param mContext
	 * @param mHandler
	 */
	public static void getSearchInfo(String searchString,final Context mContext,final Handler mHandler) {
		final HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
		final LiteHttpClient client = LiteHttpClient.getInstance(mContext);
		// The registration number is appended directly to the URL as the regId value instead of
		// being added with addParam like the other methods do.
		String url = "http://203.0.113.1:80/EvlaRex/OBrand/getBrand.action?regId="+searchString;
		Request request = new Request(url);
		asyncExcutor.execute(client, request, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				// Only an exact 200 counts as a reply to parse; any other status, including other
				// 2xx codes, takes the what 2 branch with the status's Chinese description.
				if(status.getCode() == 200) {
					// The server reports its own outcome in the boolean success field, and false
					// is passed as the default value for JSONUtils.getBoolean.
					boolean requestFlat = JSONUtils.getBoolean(res.getString(), "success", false);
					Log.d("flat", requestFlat+"");
					Log.e("res.getString()", res.getString()+"");
					if(requestFlat) {
						// The fields of the brand object are read with the defaults given here: 0
						// for the numeric id and cls, and the literal text "null" for the string
						// fields.
						JSONObject jsonObject = JSONUtils.getJSONObject(res.getString(), "brand", null);
						int regId = JSONUtils.getInt(jsonObject, "id", 0);
						int clsId = JSONUtils.getInt(jsonObject, "cls", 0);
						String brandName = JSONUtils.getString(jsonObject, "brandName", "null");
						String applicant = JSONUtils.getString(jsonObject, "applicant", "null");
						String statusImg = JSONUtils.getString(jsonObject, "statusImg", "null");
						String process = JSONUtils.getString(jsonObject, "process", "null");
						String applyDate = JSONUtils.getString(jsonObject, "applyDate", "null");
						// The full raw response text is passed as the last constructor argument,
						// next to the parsed fields.
						SearchInfo searchInfo = new SearchInfo(regId, clsId, brandName, applicant, statusImg, process, applyDate, res.getString());
						// The Handler gets an empty what 0 before the detail screen starts; the
						// SearchInfo itself travels only inside the Intent, never in a Message.
						mHandler.sendEmptyMessage(0);
						Bundle bundle = new Bundle();
						// The key brand must match the key that SearchInfoActivity reads the
						// Serializable extra from.
						bundle.putSerializable("brand", searchInfo);
						Intent intent = new Intent(mContext,SearchInfoActivity.class);
						intent.putExtras(bundle);
						// FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an
						// Activity, and Android refuses startActivity from a non-Activity context
						// without this flag.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}else {
						// err_msg carries the server's reason, and the third argument is the
						// fallback text passed to JSONUtils.getString.
						String errorString = JSONUtils.getString(res.getString(), "err_msg", "网络连接失败");
						Message msg = Message.obtain();
						msg.obj = errorString;
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}else{
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
				// A failed request carries no text, so for what 3 the caller must show its own
				// message.
				mHandler.sendEmptyMessage(3);
			}
		});
		
	}
	/**
	 * Convenience overload that always asks for page 1.
	 */
	public static void getSearchSimilarList(String searchString,String searchNum,Context mContext,Handler mHandler){
		getSearchSimilarList(searchString, searchNum, 1, mContext, mHandler);
	}
	/**
	 * 相似查询列表
	 * @param searchString
	 * @param searchNum
	 * @param pageNo
	 * @param mContext
	 * @param mHandler
	 */
	public static void getSearchSimilarList(String searchString,
			String searchNum,
			int pageNo,
			Context mContext,
			final Handler mHandler) {
		final HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
		final LiteHttpClient client = LiteHttpClient.getInstance(mContext);
		String url = "http://www.looktm.cc/api/chatm-s.aspx";
		Request mRequest = new Request(url);
		// The account fields u and p go with every request; gjfl carries searchNum, and pageNo is
		// sent as its decimal string, so page 2 becomes "2".
		mRequest.addParam("u", "YOUR_USERNAME");
		mRequest.addParam("p", "YOUR_PASSWORD");
		mRequest.addParam("key", searchString);
		mRequest.addParam("gjfl", searchNum);
		mRequest.addParam("pageNo", String.valueOf(pageNo));
		
		
		asyncExcutor.execute(client, mRequest, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				if(status.getCode() == 200) {
					// Here success is a string flag, not a boolean. Only the exact text SUCCESS
					// gives true, so "success" in lower case or a missing result (default "FALSE")
					// both lead to the resultTxt branch.
					boolean requestFlat = JSONUtils.getString(res.getString(), "result", "FALSE").equals("SUCCESS")?true:false;
					if(requestFlat){
						//解析数据
						int sum = JSONUtils.getInt(res.getString(), "allRecords", 0);
						if(sum!=0){
							SimilarInfoList sList = new SimilarInfoList();
							sList.setAllRecords(sum);
							// restCount is copied onto the same list object as allRecords, so the
							// caller can read both from msg.obj.
							sList.setRestCount(JSONUtils.getInt(res.getString(), "restCount", 0));
							JSONArray array = JSONUtils.getJSONArray(res.getString(), "list", null);
							List<SimilarInfo> arrayList = new ArrayList<SimilarInfo>();
							// Each array element becomes one SimilarInfo. JSONObject.getString
							// throws for a missing key, so filling stops at the first absent
							// field, the later setters are skipped, and the partly filled entry is
							// still added below.
							for(int i=0;i<array.length();i++){
								SimilarInfo similarInfo = new SimilarInfo();
								try {
									JSONObject jObject = array.getJSONObject(i);
									similarInfo.setDlrmc(jObject.getString("dlrmc"));
									similarInfo.setGjfl(jObject.getString("gjfl"));
									similarInfo.setNewProcess(jObject.getString("newProcess"));
									similarInfo.setPicMiddle(jObject.getString("picMiddle"));
									similarInfo.setPicSmall(jObject.getString("picSmall"));
									similarInfo.setSbwzLs(jObject.getString("sbwzLs"));
									similarInfo.setSqrmcZw(jObject.getString("sqrmcZw"));
									similarInfo.setSqrq(jObject.getString("sqrq"));
									similarInfo.setZcggqh(jObject.getString("zcggqh"));
									similarInfo.setZcggrq(jObject.getString("zcggrq"));
									similarInfo.setZch(jObject.getString("zch"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								arrayList.add(similarInfo);
							}
							sList.setSimilarList(arrayList);
							android.util.Log.e("listSize", sList.getSimilarList().size()+"");
						
							Message msg = Message.obtain();
							msg.what = 0;
							// The whole SimilarInfoList goes back as msg.obj with what 0, and no
							// screen is launched here, so navigation is left to the caller.
							msg.obj = sList;
							mHandler.sendMessage(msg);
						}else{
							Message msg = Message.obtain();
							msg.obj = "没有相关的近似查询结果";
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					
					}else{
						// This service puts its reason in resultTxt, not in err_msg as the other
						// endpoints do.
						String errorString = JSONUtils.getString(res.getString(), "resultTxt", "网络连接失败");
						Message msg = Message.obtain();
						msg.obj = errorString;
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}else{
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
				// Same failure code as the other methods, with no obj attached.
				mHandler.sendEmptyMessage(3);
			}
		});
	}
	/**
	 * 我要查询
	 * @param brandName
	 * @param workpalce
	 * @param presonname
	 * @param contact
	 * @param contact1
	 * @param descript
	 * @param mContext
	 * @param mHandler
	 */
	public static void postCheckPreson(String brandName,String workpalce,String presonname,
			String contact,String contact1,String descript,Context mContext,final Handler mHandler){
		final HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
		final LiteHttpClient client = LiteHttpClient.getInstance(mContext);
		String url ="http://203.0.113.1:80/EvlaRex/OBrand/insertBrandSimilar.action";
		Request mRequest = new Request(url);
		// The request parameter names differ from the argument names: presonname is sent as
		// personName, contact1 as contact2 and workpalce as workplace.
		mRequest.addParam("brandName", brandName);
		mRequest.addParam("personName", presonname);
		mRequest.addParam("contact", contact);
		// Optional fields are added only when StringUtils.isEmpty reports them non-empty, so blank
		// inputs are left out of the request instead of being sent as empty values.
		if(!StringUtils.isEmpty(contact1)){
			mRequest.addParam("contact2", contact1);
		}
		if(!StringUtils.isEmpty(workpalce)){
			mRequest.addParam("workplace", workpalce);
		}
		if(!StringUtils.isEmpty(descript)){
			mRequest.addParam("descript", descript);
		}
		asyncExcutor.execute(client, mRequest, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				if(status.getCode() == 200) {
					// A successful insert carries no payload, so the Handler gets only what 0.
					boolean requestFlat = JSONUtils.getBoolean(res.getString(), "success", false);
					if(requestFlat){
						mHandler.sendEmptyMessage(0);
					}else{
						Message msg = Message.obtain();
						// A false success flag always maps to this fixed text with what 1, and any
						// err_msg in the reply is not read.
						msg.obj = "添加信息失败";
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}else{
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
				// As in the other methods, what 3 has no obj.
				mHandler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * 根据商标名称获取商标列表
	 * @param brandName
	 * @param mContext
	 * @param mHandler
	 */
	public static void getSearchBrandName(String brandName,final Context mContext,final Handler mHandler) {
		final HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
		final LiteHttpClient client = LiteHttpClient.getInstance(mContext);
		String url = "http://203.0.113.1:80/EvlaRex/OBrand/searchWithBrandName.action";
		Request mRequest = new Request(url);
		mRequest.addParam("brandName", brandName);
		android.util.Log.e("brandName", brandName);
		asyncExcutor.execute(client, mRequest, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				if(status.getCode() == 200) {
					// The JSON work sits in a try because JSONArray.get can throw JSONException.
					try {
						boolean requestFlat = JSONUtils.getBoolean(res.getString(), "success", false);
						Log.d("flat", requestFlat+"");
						Log.e("res.getString()", res.getString()+"");
						if(requestFlat) {
							JSONArray jsoArray = JSONUtils.getJSONArray(res.getString(), "brandNameList", null);
							ArrayList<String> listString = new ArrayList<String>();
							// Each element is turned into text with toString, so a numeric entry
							// such as 12 arrives as "12".
							for(int i =0;i<jsoArray.length();i++){
								listString.add(jsoArray.get(i).toString());
							}
							mHandler.sendEmptyMessage(0);
							Bundle bundle = new Bundle();
							// The names travel as a String ArrayList under brandList to
							// SearchBrandListActivity, while the caller receives only what 0.
							bundle.putStringArrayList("brandList", listString);
							Intent intent = new Intent(mContext,SearchBrandListActivity.class);
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}else {
							String errorString = JSONUtils.getString(res.getString(), "err_msg", "网络连接失败");
							Message msg = Message.obtain();
							msg.obj = errorString;
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
				// As in the other methods, what 3 has no obj.
				mHandler.sendEmptyMessage(3);
			}
		});
	
	}
	/**
	 * 获取申请人列表
	 * @param applicant
	 * @param mContext
	 * @param mHandler
	 */
	public static void getApplicantLsit(String applicant,final Context mContext,final Handler mHandler) {
		final HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
		final LiteHttpClient client = LiteHttpClient.getInstance(mContext);
		String url = "http://203.0.113.1:80/EvlaRex/OBrand/searchWithApplicant.action";
		Request mRequest = new Request(url);
		mRequest.addParam("applicant", applicant);
		asyncExcutor.execute(client, mRequest, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				if(status.getCode() == 200) {
					try {
						boolean requestFlat = JSONUtils.getBoolean(res.getString(), "success", false);
						Log.d("flat", requestFlat+"");
						Log.e("res.getString()", res.getString()+"");
						if(requestFlat) {
							// Same flow as getSearchBrandName, but this reads applicantList and
							// opens SearchApplyListActivity under the same key name.
							JSONArray jsoArray = JSONUtils.getJSONArray(res.getString(), "applicantList", null);
							ArrayList<String> listString = new ArrayList<String>();
							for(int i =0;i<jsoArray.length();i++){
								listString.add(jsoArray.get(i).toString());
							}
							mHandler.sendEmptyMessage(0);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("applicantList", listString);
							Intent intent = new Intent(mContext,SearchApplyListActivity.class);
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}else {
							String errorString = JSONUtils.getString(res.getString(), "err_msg", "网络连接失败");
							Message msg = Message.obtain();
							msg.obj = errorString;
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
				mHandler.sendEmptyMessage(3);
			}
		});
	
	}
	
	
	/**
	 * 获取商标详细列表信息
	 * @param applicant
	 * @param mContext
	 * @param mHandler
	 */
	public static void getApplicantDeatilList(String applicant,final Context mContext,final Handler mHandler) {
		final HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
		final LiteHttpClient client = LiteHttpClient.getInstance(mContext);
		String url = "http://203.0.113.1:80/EvlaRex/OBrand/searchWithApplicantDetail.action";
		Request mRequest = new Request(url);
		mRequest.addParam("applicant", applicant);
		asyncExcutor.execute(client, mRequest, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				if(status.getCode() == 200) {
					try {
						boolean requestFlat = JSONUtils.getBoolean(res.getString(), "success", false);
						Log.d("flat", requestFlat+"");
						Log.e("res.getString()", res.getString()+"");
						if(requestFlat) {
							// Each brandList element is read with JSONObject getString and getInt,
							// which throw on a missing or non-numeric key. One such throw abandons
							// the whole list and is reported as what 3, the same code used for a
							// failed request.
							JSONArray jsoArray = JSONUtils.getJSONArray(res.getString(), "brandList", null);
							SearchBrandListInfo searchBrandListInfo = new SearchBrandListInfo();
							List<SearchBrandDetailInfo> liBrandDetailInfos = new ArrayList<SearchBrandDetailInfo>();
							for(int i =0;i<jsoArray.length();i++){
								SearchBrandDetailInfo searchBrandDetailInfo = new SearchBrandDetailInfo();
								searchBrandDetailInfo.setApplicant(jsoArray.getJSONObject(i).getString("applicant")==null?"":jsoArray.getJSONObject(i).getString("applicant"));
								// id and cls must be numeric in the reply, otherwise getInt throws
								// and the catch below sends what 3.
								searchBrandDetailInfo.setId(jsoArray.getJSONObject(i).getInt("id"));
								searchBrandDetailInfo.setCls(jsoArray.getJSONObject(i).getInt("cls"));
								searchBrandDetailInfo.setBrandName(jsoArray.getJSONObject(i).getString("brandName")==null?"":jsoArray.getJSONObject(i).getString("brandName"));
								liBrandDetailInfos.add(searchBrandDetailInfo);
							}
							searchBrandListInfo.setBrandList(liBrandDetailInfos);
							mHandler.sendEmptyMessage(0);
							Bundle bundle = new Bundle();
							// The list is wrapped in SearchBrandListInfo so it can travel as one
							// Serializable under brandDetailList.
							bundle.putSerializable("brandDetailList", searchBrandListInfo);
							Intent intent = new Intent(mContext,SearchBrandDetailListActivity.class);
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}else {
							String errorString = JSONUtils.getString(res.getString(), "err_msg", "网络连接失败");
							Message msg = Message.obtain();
							msg.obj = errorString;
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Because this sends what 3, a malformed reply looks the same to the
						// caller as a request that never completed.
						mHandler.sendEmptyMessage(3);
					}
				}else{
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
				// As in the other methods, what 3 has no obj.
				mHandler.sendEmptyMessage(3);
			}
		});
	
	}
	/**
	 * 根据商标对应的名称中查找商标的信息 
	 * @param brandName
	 * @param mContext
	 * @param mHandler
	 */
	public static void getSearchBrandNameDeatail(String brandName,final Context mContext,final Handler mHandler) {
		final HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
		final LiteHttpClient client = LiteHttpClient.getInstance(mContext);
		String url = "http://203.0.113.1:80/EvlaRex/OBrand/searchWithBrandNameDetail.action";
		Request mRequest = new Request(url);
		// Only the endpoint and the parameter name brandNameDetail differ from
		// getApplicantDeatilList. Both methods feed SearchBrandDetailListActivity through the same
		// key, so their JSON layout and bundle key must stay in step.
		mRequest.addParam("brandNameDetail", brandName);
		asyncExcutor.execute(client, mRequest, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
				if(status.getCode() == 200) {
					try {
						boolean requestFlat = JSONUtils.getBoolean(res.getString(), "success", false);
						Log.d("flat", requestFlat+"");
						Log.e("res.getString()", res.getString()+"");
						if(requestFlat) {
							JSONArray jsoArray = JSONUtils.getJSONArray(res.getString(), "brandList", null);
							SearchBrandListInfo searchBrandListInfo = new SearchBrandListInfo();
							List<SearchBrandDetailInfo> liBrandDetailInfos = new ArrayList<SearchBrandDetailInfo>();
							for(int i =0;i<jsoArray.length();i++){
								SearchBrandDetailInfo searchBrandDetailInfo = new SearchBrandDetailInfo();
								searchBrandDetailInfo.setApplicant(jsoArray.getJSONObject(i).getString("applicant")==null?"":jsoArray.getJSONObject(i).getString("applicant"));
								searchBrandDetailInfo.setId(jsoArray.getJSONObject(i).getInt("id"));
								searchBrandDetailInfo.setCls(jsoArray.getJSONObject(i).getInt("cls"));
								searchBrandDetailInfo.setBrandName(jsoArray.getJSONObject(i).getString("brandName")==null?"":jsoArray.getJSONObject(i).getString("brandName"));
								liBrandDetailInfos.add(searchBrandDetailInfo);
							}
							searchBrandListInfo.setBrandList(liBrandDetailInfos);
							mHandler.sendEmptyMessage(0);
							Bundle bundle = new Bundle();
							bundle.putSerializable("brandDetailList", searchBrandListInfo);
							Intent intent = new Intent(mContext,SearchBrandDetailListActivity.class);
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}else {
							String errorString = JSONUtils.getString(res.getString(), "err_msg", "网络连接失败");
							Message msg = Message.obtain();
							msg.obj = errorString;
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure is reported as what 3, the same code as a failed
						// request.
						mHandler.sendEmptyMessage(3);
					}
				}else{
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
				// As in the other methods, what 3 has no obj.
				mHandler.sendEmptyMessage(3);
			}
		});
	
	}
	/**
	 * 相似列表的详情信息
	 * @param brandId
	 * @param brandType
	 * @param mContext
	 * @param mHandler
	 */
	public static void getSearchSimilarDetailInfo(String brandId,String brandType,Context mContext,final Handler mHandler) {
		final HttpAsyncExcutor asyncExcutor = new HttpAsyncExcutor();
		final LiteHttpClient client = LiteHttpClient.getInstance(mContext);
		String url = "http://www.looktm.cc/api/chatm-i.aspx";
		Request mRequest = new Request(url);
		mRequest.addParam("u", "YOUR_USERNAME");
		mRequest.addParam("p", "YOUR_PASSWORD");
		// brandId and brandType go out as zch and gjfl, the same key names that
		// getSearchSimilarList parses into each SimilarInfo row.
		mRequest.addParam("zch", brandId);
		mRequest.addParam("gjfl", brandType);
		asyncExcutor.execute(client, mRequest, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				if(status.getCode() == 200) {
					// Uses the same exact-text SUCCESS check as the list query.
					boolean requestFlat = JSONUtils.getString(res.getString(), "result", "FALSE").equals("SUCCESS")?true:false;
					if(requestFlat){
						//解析数据
						SimilarInfoDetail similarInfoDetail = new SimilarInfoDetail();
						try {
							// The detail fields sit at the top level of the reply, each defaulting
							// to an empty string. The reply text is read again for each field, and
							// the key sblx is stored through setSbl.
							similarInfoDetail.setBz(JSONUtils.getString(res.getString(), "bz", ""));
							similarInfoDetail.setCsggqh(JSONUtils.getString(res.getString(), "csggqh", ""));
							similarInfoDetail.setCsggrq(JSONUtils.getString(res.getString(), "csggrq", ""));
							similarInfoDetail.setDlrmc(JSONUtils.getString(res.getString(), "dlrmc", ""));
							similarInfoDetail.setGjfl(JSONUtils.getString(res.getString(), "gjfl", ""));
							similarInfoDetail.setPicUrl(JSONUtils.getString(res.getString(), "picUrl", ""));
							similarInfoDetail.setSbl(JSONUtils.getString(res.getString(), "sblx", ""));
							similarInfoDetail.setSblc(JSONUtils.getString(res.getString(), "sblc", ""));
							similarInfoDetail.setSbmc(JSONUtils.getString(res.getString(), "sbmc", ""));
							similarInfoDetail.setSfgysb(JSONUtils.getString(res.getString(), "sfgysb", ""));
							similarInfoDetail.setSqr2(JSONUtils.getString(res.getString(), "sqr2", ""));
							similarInfoDetail.setSqr3(JSONUtils.getString(res.getString(), "sqr3", ""));
							similarInfoDetail.setSqrdzYw(JSONUtils.getString(res.getString(), "sqrdzYw", ""));
							similarInfoDetail.setSqrdzZw(JSONUtils.getString(res.getString(), "sqrdzZw", ""));
							similarInfoDetail.setSqrmcYw(JSONUtils.getString(res.getString(), "sqrmcYw", ""));
							similarInfoDetail.setSqrmcZw(JSONUtils.getString(res.getString(), "sqrmcZw", ""));
							similarInfoDetail.setSqrq(JSONUtils.getString(res.getString(), "sqrq", ""));
							similarInfoDetail.setSysp(JSONUtils.getString(res.getString(), "sysp", ""));
							similarInfoDetail.setZcggqh(JSONUtils.getString(res.getString(), "zcggqh", ""));
							similarInfoDetail.setZcggrq(JSONUtils.getString(res.getString(), "zcggrq", ""));
							similarInfoDetail.setZch(JSONUtils.getString(res.getString(), "zch", ""));
							similarInfoDetail.setZyqqx(JSONUtils.getString(res.getString(), "zyqqx", ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The object is sent with what 0 even after an exception in the block
						// above, so any fields not yet set by then stay unset.
						Message msg = Message.obtain();
						msg.obj = similarInfoDetail;
						msg.what = 0;
						mHandler.sendMessage(msg);
					}else{
						// As in the list query, the server's reason comes from resultTxt.
						String errorString = JSONUtils.getString(res.getString(), "resultTxt", "网络连接失败");
						Message msg = Message.obtain();
						msg.obj = errorString;
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}else{
					Message msg = Message.obtain();
					msg.obj = status.getDescriptionInChinese();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}
			@Override
			protected void onFailure(Response res, HttpException e) {
				// As in the other methods, what 3 has no obj.
				mHandler.sendEmptyMessage(3);
			}
		});
	
	}
}
