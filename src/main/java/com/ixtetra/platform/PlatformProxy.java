/*
 * Connects the game's ProxyBase interface to the AGPManager platform SDK. Activity lifecycle calls
 * are forwarded to AGPManager, and login, pay and exit requests go to the SDK. Each SDK listener
 * result is turned into a PlatformCallBack.ErrorCode ordinal and passed to
 * platformCallBackWrapper. A successful login fills mToken and mTokens, and getToken later returns
 * mToken. Role fields are refreshed from role info strings, and playerCreated sets a flag that the
 * next playerLogin consumes.
 */
package com.ixtetra.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.norlavex.platform.components.AGPManager;
import com.norlavex.platform.interfaces.AGPClientPayProcessListener;
import com.norlavex.platform.interfaces.AGPExitProcessListener;
import com.norlavex.platform.interfaces.AGPInitProcessListener;
import com.norlavex.platform.interfaces.AGPLoginProcessListener;
import com.norlavex.support.utils.AppUtil;
import com.ixtetra.adapter.PlatformCallBack;
import com.ixtetra.adapter.ProxyBase;
import com.ixtetra.adapter.SdkPayInfo;
import com.ixtetra.adapter.SdkRoleInfo;

public class PlatformProxy extends ProxyBase {
	/**
	 * Null until the first successful login, so getToken returns null before then.
	 */
	private String mToken;
	private String roleName = "";
	private String roleLevel = "";
	private String roleId = "";
	private int vipLevel = 0;
	private boolean logined = false;
	/**
	 * Set by playerCreated and cleared by the next playerLogin after it calls createRole.
	 */
	private boolean isCreateRole = false;
	/**
	 * Read from config in onCreate and again on every login, so each token carries the current
	 * config value.
	 */
	private String appID = "";

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
		Log.d("PlatformProxy", "onCreate");
		// The SDK is initialised before appID is first read from config.
		initSDK(activity);
		appID = getConfig("AppID");
	}

	void initSDK(Activity activity) {	
		// Both permissions are added before AGPManager.initSDK is called.
		AGPManager.addNecessaryPermission(android.Manifest.permission.READ_PHONE_STATE);
		AGPManager.addNecessaryPermission(android.Manifest.permission.GET_ACCOUNTS);

		AGPManager.initSDK(mActivity, AppUtil.getVersionName(mActivity), new AGPInitProcessListener() {

			@Override
			public void onInitProcess(int action, String msg) {
			
				// Only action 0 counts as success; any other value reports InitFail and then calls
				// finish().
				if (action == 0) {
					debug("*** 初始化成功");
					platformCallBackWrapper.initSDKCallBack(PlatformCallBack.ErrorCode.InitSuccess.ordinal(), "");
				} else {
					debug("*** 初始化失败");
					platformCallBackWrapper.initSDKCallBack(PlatformCallBack.ErrorCode.InitFail.ordinal(), "");
					finish();
				}
			
			}
		});
		
		// Passes the launching intent to the SDK, the same step onNewIntent performs for later
		// intents.
		onNewIntent(activity.getIntent());
	}

	@Override
	public void login(String custom_params_) {
		super.login(custom_params_);
		debug("*** login()");
		appID = getConfig("AppID");
		// The SDK login is posted to the UI thread, and its outcome arrives through one of the
		// three listener methods below.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int loginMode = 1;
					AGPManager.eglsLogin(loginMode, new AGPLoginProcessListener() {

					@Override
					public void onTokenFailure() {
						debug("*** onTokenFailure");
						platformCallBackWrapper.loginCallBack(PlatformCallBack.ErrorCode.LoginFail.ordinal(), "");
					}

					@Override
					public void onLoginProcess(int action, String token, String uid,
							String accountType, String nickName) {
						debug("*** Login success!!");
						logined = true;
						// For example, uid "42", token "abc", appID "7", accountType "g", nickName
						// "n" and action 0 give
						// "uid@42&token@abc&appid@7&accountType@g&nickName@n&code@0".
						mToken = String.format("uid@%s&token@%s&appid@%s&accountType@%s&nickName@%s&code@%s", uid,token,appID,accountType, nickName,action);
						// Clearing first means a repeated login replaces the six values rather
						// than appending to them. They are stored in the same order as in mToken.
						mTokens.clear();
						mTokens.add(uid);
						mTokens.add(token);
						mTokens.add(appID);
						mTokens.add(accountType);
						mTokens.add(nickName);
						mTokens.add(action+"");
						debug("mToken: uid@" + uid);
						platformCallBackWrapper.loginCallBack(PlatformCallBack.ErrorCode.LoginSuccess.ordinal(),"");
					}
					
					@Override
					public void onLoginCancel() {
						debug("*** login cancel");
						platformCallBackWrapper.loginCallBack(PlatformCallBack.ErrorCode.LoginCancel.ordinal(), "");
					}
				});
			}
		});
	}

	@Override
	public void openUserCenter(String custom_params_) {
		super.openUserCenter(custom_params_);
		debug("*** openUserCenter()");
	}

	@Override
	public void logout(String custom_params_) {
		super.logout(custom_params_);
		debug("*** logout()");
		
			// LogoutFinish is reported at once, without waiting on the SDK, and
			// AGPManager.eglsSwitch is called afterwards.
			logined = false;
			debug("*** logout success!");
			platformCallBackWrapper.logoutCallBack(PlatformCallBack.ErrorCode.LogoutFinish.ordinal(), "");
			AGPManager.eglsSwitch();
			
	}

	@Override
	public void switchAccount(String custom_params_) {
		super.switchAccount(custom_params_);
		debug("*** switchAccount()");
		// The order is the reverse of logout: eglsSwitch is called first, then LogoutFinish is
		// reported.
		AGPManager.eglsSwitch();
		debug("*** logout success!");
		platformCallBackWrapper.logoutCallBack(PlatformCallBack.ErrorCode.LogoutFinish.ordinal(), "");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		debug("*** onBackPressed()");
		exit("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true and routed to exit, so super never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			debug("*** onKeyDown + onBackPressed()");
			exit("");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void exit(String custom_params_) {
		super.exit(custom_params_);
		debug("*** exit()");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AGPManager.eglsExit(new AGPExitProcessListener() {
					
					@Override
					public void onExitProcess(boolean isExit) {
						
						// The process is killed only when the SDK reports isExit as true;
						// otherwise the app keeps running.
						if (isExit) {
			                android.os.Process.killProcess(android.os.Process.myPid());
						}
						
					}
				});
			}
		});
	}

	@Override
	public void pay(String pay_info_) {
		super.pay(pay_info_);
		debug("*** pay() + pay_info_ = " + pay_info_);
		SdkPayInfo payInfo=new SdkPayInfo(pay_info_);
		// payAmount is turned into a string for the SDK price argument.
		String cpPrice = payInfo.payAmount + "";
		String productCode = payInfo.productId;	// 商品编号
		String productName = payInfo.productName;//商品名称
		
		String cpOrderInfo = payInfo.gameTradeNo;
		// For example, gameTradeNo "T1" and productId "p9" give "T1#p9".
		String callbackInfo = cpOrderInfo + "#" + productCode;
		debug("*** callbackInfo=" + callbackInfo);
		
		// Stays empty unless pay_type is 2.
		String payPoint = "";
		// pay_type 2 is the MyCard web payment
		if(2 == payInfo.pay_type){
			payPoint = "TYPE_FLAG_MYCARD_WEB";
		}
		
		AGPManager.eglsPay(cpPrice, productCode,productName, callbackInfo,payPoint,new AGPClientPayProcessListener() {
			
			@Override
			public void onClientPayFinish(String string) {
				debug("*** egls pay successed");
				platformCallBackWrapper.payCallBack(PlatformCallBack.ErrorCode.PaySuccess.ordinal(), "");
			}

			@Override
			public void onClientPayError() {
				debug("*** egls pay fail");
				platformCallBackWrapper.payCallBack(PlatformCallBack.ErrorCode.PayFail.ordinal(), "");
			}

			@Override
			public void onClientPayCancel() {
				debug("*** egls pay cancel");
				platformCallBackWrapper.payCallBack(PlatformCallBack.ErrorCode.PayCancel.ordinal(), "");
			}
		});

	}

	@Override
	public void playerLogin(String role_info_) {
		debug("*** playerLogin()");
		AGPManager.onEnterGame();
		SdkRoleInfo roleInfo = new SdkRoleInfo(role_info_);
		roleName = roleInfo.roleName;
		roleLevel = roleInfo.roleLevel;
		roleId = roleInfo.roleId;
		// Integer.parseInt throws NumberFormatException if roleVipLevel is not a plain integer,
		// and a null value also throws.
		vipLevel = Integer.parseInt(roleInfo.roleVipLevel);
		// createRole parses the same string again, so the fields keep the values just set.
		if(isCreateRole)
		{			
			createRole(role_info_);
			isCreateRole = false;
		}
	}

	@Override
	public void playerLogout(String role_info_) {
		debug("*** playerLogout()");
		// Only the flag is cleared; mToken and mTokens keep their login values.
		logined = false;
	}

	@Override
	public void playerCreated(String role_info_) {
		debug("*** playerCreated()");
		isCreateRole = true;
	}
	
	void createRole(String role_info_)
	{
		SdkRoleInfo roleInfo = new SdkRoleInfo(role_info_);
		roleName = roleInfo.roleName;
		roleLevel = roleInfo.roleLevel;
		roleId = roleInfo.roleId;
		vipLevel = Integer.parseInt(roleInfo.roleVipLevel);
	}

	@Override
	public void playerLevelup(String role_info_) {
		debug("*** playerLevelup()");
		SdkRoleInfo roleInfo = new SdkRoleInfo(role_info_);
		roleName = roleInfo.roleName;
		roleLevel = roleInfo.roleLevel;
		roleId = roleInfo.roleId;
		int curVipLevel = Integer.parseInt(roleInfo.roleVipLevel);
		// The VIP level only rises here; for example, a stored 3 and an incoming 2 leave 3.
		if(curVipLevel > vipLevel)
			vipLevel = curVipLevel;
	}

	@Override
	public String getToken() {
		return mToken;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed to the SDK after ProxyBase has handled them.
		AGPManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    public void onResume() {
            super.onResume();
            AGPManager.onResume();
    }

    @Override
    public void onRestart() {
    	super.onRestart();
    }


    @Override
    public void onStart() {
            super.onStart();
    }


    @Override
    public void onPause() {
            super.onPause();
            AGPManager.onPause();
    }
    
    @Override
    public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            AGPManager.onNewIntent(intent);
    }


    @Override
    public void onStop() {
            super.onStop();
    }


    @Override
    public void onDestroy() {
            super.onDestroy();
            AGPManager.onDestroy();
    }
    
    @Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		debug("*** onRequestPermissionsResult");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The SDK receives the activity together with the permission results.
		AGPManager.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
	}

}
