/*
 * Collects transfer-list search criteria and returns them to the caller in a result Intent. The
 * type and count choices come from TransferSearchSelectActivity, which is launched with a string
 * list and hands back the tapped row. onActivityResult turns that row into filter, or into the
 * lower/upper pair. clickOk then reads the keyword and packs all of these fields with a summary
 * label.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.EvlaRex.R;

public class TransferListSearchActivity extends Activity{
	
	private Context mContext;
	EditText typeEditText;
	EditText numEditText;
	EditText textEditText;
	/**
	 * key, lower and upper start as null, so if no count was chosen clickOk sends null lower/upper
	 * extras; filter likewise stays 0 until a type is picked.
	 */
	String key = null;
	String lower = null;
	String upper = null;
	int filter = 0;
	/**
	 * The tapped row index is stored directly as filter, so the order of this array decides the
	 * filter value (first entry gives 0).
	 */
	String [] typeStringList = {"全部","中文","英文","中英文"};
	/**
	 * Row indexes of this array are mapped to lower/upper ranges in onActivityResult, so
	 * reordering it changes which range each label selects.
	 */
	String[] numStringList = {"全部","2字以下","3个字","4个字以上"};
	String selectType = "";
	String selectNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.view_transfer_list_search);
		typeEditText = (EditText) findViewById(R.id.view_transfer_list_search_type);
		numEditText = (EditText) findViewById(R.id.view_transfer_list_search_num);
		textEditText = (EditText) findViewById(R.id.view_transfer_list_search_text);
		
	}
	
	/**
	 * The keyword is read only at confirm time. selectType and selectNum are still empty strings
	 * in the summary if the user never picked them.
	 */
	public void clickOk(View view){
		key = textEditText.getText().toString().trim();
		Intent mIntent = new Intent();
		mIntent.putExtra("key", key);
		mIntent.putExtra("lower", lower);
		mIntent.putExtra("upper", upper);
		mIntent.putExtra("filter", filter);
		String showTextString = "关键字:"+key+" 种类:"+selectType+" 字数:"+selectNum;
		mIntent.putExtra("showText", showTextString);
		setResult(RESULT_OK, mIntent);
		this.finish();
	}
	
	public void clickType(View view){
		Intent mIntent = new Intent(mContext, TransferSearchSelectActivity.class);
		mIntent.putExtra("title", "选取种类");
		mIntent.putExtra("selectType", 1);//1表示种类,2表示字数
		mIntent.putExtra("data", typeStringList);
		startActivityForResult(mIntent, 0);
	}
	
	public void clickNum(View view){
		Intent mIntent = new Intent(mContext, TransferSearchSelectActivity.class);
		mIntent.putExtra("title", "选择字数");
		mIntent.putExtra("selectType", 2);//1表示种类,2表示字数
		mIntent.putExtra("data", numStringList);
		startActivityForResult(mIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both pickers use request code 0, so the branch is chosen by the selectType value the
		// picker echoes back (1 for type, 2 for count).
		if(requestCode==0){
			if(resultCode==RESULT_OK){
				if(data.getExtras().getInt("selectType")==1){
					selectType = data.getExtras().getString("showText");
					typeEditText.setText("种类："+selectType);
					filter = data.getExtras().getInt("postion");
				}else if(data.getExtras().getInt("selectType")==2){
					selectNum = data.getExtras().getString("showText");
					numEditText.setText("字数："+selectNum);
					// Example: row 2 gives lower "3" and upper "3", an exact count; row 0 gives
					// the full 0 to 12 range. The bounds are passed as strings.
					int postion =  data.getExtras().getInt("postion");
					if(postion==0){
						lower="0";
						upper="12";
					}else if(postion==1){
						lower="0";
						upper="2";
					}else if(postion==2){
						lower="3";
						upper="3";
					}else{
						lower="4";
						upper="12";
					}
				}
			}
		}
	}

	public void clickBack(View view){
		this.finish();
	}
}
