/*
 * Feedback form that requires a message, then sends it to the feedback server with optional QQ and
 * WeChat contacts, the device id and the app signature. The outcome is shown as a toast. Only a
 * reply whose result is exactly success counts as success; everything else shows the same failure
 * message.
 */
package com.selrevan.cet4word;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrevan.cet4word.model.Reward;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AppUtils;
import unnamed.ServerApi;
import unnamed.ThemeManager;
import unnamed.ToastUtils;

public class YiJianFanKuiActivityNew extends BaseActivity {

	Button submitButton;
	EditText contentEdit,contactQqEdit, contactWeixinEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijianfankui_new_lay);
		initViews();
		initToolbar();
	}
	
	@Override
	protected void applyTheme() {
		super.applyTheme();
        // Uses submitButton, so initViews must have assigned it before this runs, or the call
        // throws a NullPointerException.
        findViewById(R.id.yijian_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
        submitButton.setTextColor(ThemeManager.getInstance().getColor(this, R.color.title_text_color));
		submitButton.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
	}
	
	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.content);
		contactQqEdit = (EditText) findViewById(R.id.contactqq);
		contactWeixinEdit = (EditText) findViewById(R.id.contactweixin);
		submitButton = (Button) findViewById(R.id.yijianBtn);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString();
				String contactQq = contactQqEdit.getText().toString();
				String contactWeixin = contactWeixinEdit.getText().toString();
				// Only the message is required; empty contact fields are still sent.
				if(TextUtils.isEmpty(content)) {
					ToastUtils.showToast(YiJianFanKuiActivityNew.this, "请输入反馈内容");
					return;
				}
				submitFeedback(content, contactQq, contactWeixin);
				
			}
		});
	}
	
	private void submitFeedback(String content, String qq, String weixin) {
		
		// A new Retrofit client is built on every submit, and Gson turns the reply into a Reward.
		Retrofit retrofit = new Retrofit.Builder()
			    .baseUrl("https://app.wordapp.example/")
			    .addConverterFactory(GsonConverterFactory.create())
			    .build();
		
		
		ServerApi serverApi = retrofit.create(ServerApi.class);

		String signature = AppUtils.getSignature(this);
		String did = AppUtils.getDeviceId(this);
		// Both contacts go into one string, e.g. QQ 123 and an empty WeChat field give "QQ : 123 |
		// 微信 : ".
		Call<Reward> call = serverApi.sendFeedback(did, content, "QQ : " + qq + " | 微信 : " + weixin, signature);
				// enqueue runs the request in the background, and on Android Retrofit delivers
				// these callbacks on the main thread, so showing toasts here is allowed.
				call.enqueue(new Callback<Reward>() {
					
					@Override
					public void onResponse(Call<Reward> feedbackCall, Response<Reward> response) {
						Reward result = response.body();
						// A null body, such as after an error status, an empty result or any text
						// other than success all show the failure toast.
						if(result != null) {
							String resultString = result.getResult();
							if(!TextUtils.isEmpty(resultString)) {
								if(resultString.equals("success")) {
									ToastUtils.showToast(YiJianFanKuiActivityNew.this, "提交成功");
								} else {
									ToastUtils.showToast(YiJianFanKuiActivityNew.this, "提交失败");
								}
							} else {
								ToastUtils.showToast(YiJianFanKuiActivityNew.this, "提交失败");
							}
						} else {
							ToastUtils.showToast(YiJianFanKuiActivityNew.this, "提交失败");
						}
						
					}
					
					@Override
					public void onFailure(Call<Reward> feedbackCall, Throwable error) {
						// Network and parsing failures end up here and show the same failure
						// toast.
						ToastUtils.showToast(YiJianFanKuiActivityNew.this, "提交失败");
					} 
				});
	}
}
