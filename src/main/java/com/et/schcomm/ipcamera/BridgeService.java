package com.et.schcomm.ipcamera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the camera SDK (NativeCaller) reports through. The screens register themselves with
 * the static setters; NativeCaller calls the static entry points (PPPPMsgNotify,
 * CallBackTransferMessage, VideoData), from its own thread, and they hand on to whoever is
 * registered.
 */
public class BridgeService extends Service {
	private static volatile AddCameraInterface addCameraInterface;
	private static volatile IpcamClientInterface ipcamClientInterface;
	private static volatile CallBackMessageInterface callBackMessageInterface;
	private static volatile PlayInterface playInterface;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void setAddCameraInterface(AddCameraInterface i) {
		addCameraInterface = i;
	}

	public static void setIpcamClientInterface(IpcamClientInterface i) {
		ipcamClientInterface = i;
	}

	public static void setCallBackMessage(CallBackMessageInterface i) {
		callBackMessageInterface = i;
	}

	/** PlayActivity registers for frames while it shows a live stream; null to stop. */
	public static void setPlayInterface(PlayInterface i) {
		playInterface = i;
	}

	/** A device message: type 0 is the connection status, param its value (2 = online). */
	public static void PPPPMsgNotify(String did, int type, int param) {
		IpcamClientInterface i = ipcamClientInterface;
		if (i != null) {
			i.BSMsgNotifyData(did, type, param);
		}
	}

	/** The device's reply to a CGI sent with NativeCaller.TransferMessage. */
	public static void CallBackTransferMessage(String did, String resultPbuf, int cmd) {
		CallBackMessageInterface i = callBackMessageInterface;
		if (i != null) {
			i.CallBackGetStatus(did, resultPbuf, cmd);
		}
	}

	/** One JPEG picture of a running live stream. */
	public static void VideoData(String did, byte[] jpeg) {
		PlayInterface i = playInterface;
		if (i != null) {
			i.callBackVideoData(did, jpeg);
		}
	}

	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port);
	}

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

		void CameraStatus(String did, int status);
	}

	public interface CallBackMessageInterface {
		void CallBackGetStatus(String did, String resultPbuf, int cmd);
	}

	public interface PlayInterface {
		void callBackVideoData(String did, byte[] jpeg);
	}
}
