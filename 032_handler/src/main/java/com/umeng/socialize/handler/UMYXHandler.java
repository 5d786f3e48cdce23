package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.SocializeException;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.YiXinShareContent;
import com.umeng.socialize.utils.Dummy;
import com.umeng.socialize.utils.Log;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.IYXAPICallbackEventHandler;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

/**
 * 易信的处理handler
 *
 */
public class UMYXHandler extends UMSSOHandler {

	protected String TAG = getClass().getSimpleName();

	private PlatformConfig.Yixin config = null;

	private SHARE_MEDIA mTarget;
	private ShareListenerWrapper mShareListener;
	
	private YiXinShareContent msharecontent;
	/**
	 * This is static, so every instance shares the API created by the most recent onCreate. It
	 * stays null until onCreate runs.
	 */
	private static IYXAPI mYXApi;
	
	private boolean isToCircle;
	
	/** 获取易信回调处理器 */
	public IYXAPICallbackEventHandler getCallbackHandler(){
		return mCallbackHandler;
	}
	
	public static IYXAPI getYXApi(){
		return mYXApi;
	}
	
	public void onCreate(Context context, PlatformConfig.Platform config){
		this.config = (PlatformConfig.Yixin) config;
		mTarget = config.getName();
		// 注册api 
		mYXApi = YXAPIFactory.createYXAPI(context, this.config.yixinId);
		mYXApi.registerApp();
		if(!isClientInstalled()){
			final StringBuilder msb = new StringBuilder();
			msb.append("请安装");
			msb.append("易信");
			msb.append("客户端");
			if(Config.IsToastTip){
				Toast.makeText(context, msb.toString(), Toast.LENGTH_SHORT).show();
			}
		}
		
		// Any target other than YIXIN is sent to the circle scene (1).
		isToCircle = mTarget != SHARE_MEDIA.YIXIN;
	}

	public boolean share(Activity activity, ShareContent content,
			UMShareListener listener) {
		// Each call replaces the listener and content, so a pending response reports to the latest
		// listener.
		mShareListener = new ShareListenerWrapper(listener);
		msharecontent = new YiXinShareContent(content);
		return shareTo(activity);
	}
	
	@Override
	public boolean isInstall(Context mContext) {
		return isClientInstalled();
	}
	
	/**
	 * This needs onCreate to have run first, because it reads mYXApi.
	 */
	public boolean isClientInstalled(){
		return mYXApi.isYXAppInstalled();
	}

	/**
	 * 判断以下分享参数是否存在，若存在，则进行赋值生成对象
	 */
	@Override
	public boolean shareTo(Activity activity) {
		YXMessage yxShareMsg = null;

		// 判断是否是网页分享
		if (msharecontent.mMediaType == UMediaObject.MediaType.WEBPAGE) {
			yxShareMsg = msharecontent.getShareWebPage();
		} else {
			final Object yxMsg = msharecontent.createMessage();
			if (yxMsg != null && yxMsg instanceof YXMessage) {
				yxShareMsg = (YXMessage) yxMsg;
			}
		}

		boolean result = false;
		// Text handling and thumbnail compression run only when a message was built. A null
		// message makes doShare return false.
		if (yxShareMsg != null) {
			// 处理文本字段
			msharecontent.disposeText(yxShareMsg);

			// 压缩缩略图
			yxShareMsg.thumbData = compressBitmap(yxShareMsg.thumbData);
		}
		// 真正去分享的入口
		result = doShare(yxShareMsg, msharecontent.mMediaType);
		return false;
	}
	
	protected boolean doShare(final Object msg, final UMediaObject.MediaType type) {
		boolean sentSucc = false;
		// This returns false without sending if the API is not created or msg is not a YXMessage.
		if (mYXApi != null && msg instanceof YXMessage) {
			final YXMessage yixinMsg = (YXMessage) msg;

			SendMessageToYX.Req req = new SendMessageToYX.Req();
			// transaction字段用于唯一标识一个请求
			req.transaction = buildTransaction(type.toString());
			req.message = yixinMsg;
			// 发送到易信朋友圈(1)或者易信朋友(0)
			req.scene = isToCircle ? 1 : 0;

			// 调用api接口，发送数据到易信
			sentSucc = mYXApi.sendRequest(req);
		}
		return sentSucc;
	}
	
	protected void onShareCallback(final SendMessageToYX.Resp resp) {
		final UMShareListener shareListener = (UMShareListener) Dummy.get(
				ShareListenerWrapper.class, mShareListener);
		switch (resp.errCode) {
		case 0:
			shareListener.onResult(mTarget);
			break;
		case -4:
		case -3:
		case -1:
			shareListener.onError(mTarget, new SocializeException(
					resp.errCode, resp.errStr));
			break;
		case -2:
			shareListener.onCancel(mTarget);
			break;
		// Unknown codes are only logged, and no listener method is called.
		default:
			Log.d("易信发送 -- 未知错误.");
			break;
		}
	}
	
	/**
	 * For example, type "IMAGE" gives "IMAGE" followed by the current milliseconds.
	 */
	protected String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * 易信对分享图片大小有限制，超过mThumbLimit时逐步降低JPEG质量压缩
	 */
	protected byte[] compressBitmap(byte[] datas) {
		boolean isFinish = false;
		// Null data, or data already under mThumbLimit, is returned unchanged.
		if (datas != null && datas.length >= mThumbLimit) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			Bitmap tmpBitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);

			int times = 1;
			while (!isFinish && times <= 10) {
				double percentage = Math.pow(0.8, times);
				int quality = (int) (100 * percentage);
				Log.d(TAG, "quality = " + quality);
				tmpBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
				// Each attempt uses quality (int)(100 * 0.8^times): 80, 64, 51, 40, 32, 26, 20,
				// 16, 13, 10. The stream is reset after a failed attempt so its size reflects only
				// the latest encoding.
				Log.d(TAG, "Thumb Size = " + outputStream.toByteArray().length / 1024 + " KB");
				if (outputStream != null && outputStream.size() < mThumbLimit) {
					isFinish = true;
				} else {
					outputStream.reset();
					times++;
				}
			}
			if (outputStream != null) {
				byte[] compress_datas = outputStream.toByteArray();
				if (!tmpBitmap.isRecycled()) {
					tmpBitmap.recycle();
				}
				// If all ten attempts stay at or above mThumbLimit, the last reset leaves the
				// stream empty, and a zero-length array is returned in place of the thumbnail.
				if (compress_datas.length == 0) {
					Log.e(TAG, "### 缩略图的原图太大,请设置小于64KB的缩略图");
				}
				return compress_datas;
			}
		}
		return datas;
	}
	
	private IYXAPICallbackEventHandler mCallbackHandler = new IYXAPICallbackEventHandler() {
		@Override
		public void onResp(BaseResp resp) {
			// Only type 1 responses are cast and dispatched. All others are ignored.
			if (resp.getType() == 1) {
				onShareCallback((SendMessageToYX.Resp) resp);
			}
		}
		
		@Override
		public void onReq(BaseReq req) {
		}
	};

	/** 监听器回调类 */
	class ShareListenerWrapper implements UMShareListener {
		/**
		 * This is held weakly, so callbacks are dropped once the listener is collected.
		 */
		private WeakReference<UMShareListener> mShareListener;

		public ShareListenerWrapper(UMShareListener listener) {
			mShareListener = new WeakReference<UMShareListener>(listener);
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (mShareListener.get() != null) {
				mShareListener.get().onResult(platform);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			if (mShareListener.get() != null) {
				mShareListener.get().onError(platform, t);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			if (mShareListener.get() != null) {
				mShareListener.get().onCancel(platform);
			}
		}
	}

}
