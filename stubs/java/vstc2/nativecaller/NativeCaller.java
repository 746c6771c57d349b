package vstc2.nativecaller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.et.schcomm.ipcamera.BridgeService;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the VStarcam P2P camera SDK's NativeCaller (a JNI library): a plain simulated IP
 * camera that answers through BridgeService's static entry points as the device would. StartPPPP
 * reports status "connecting" then "online"; TransferMessage answers get_status.cgi; a live stream
 * sends a 320x240 JPEG picture (a moving bar) every 200 ms until stopped. Everything runs on one
 * background thread.
 */
public class NativeCaller {
	/** BSMsgNotifyData type for connection status, and its values CameraListActivity handles. */
	private static final int MSG_TYPE_PPPP_STATUS = 0;
	private static final int PPPP_STATUS_CONNECTING = 0;
	private static final int PPPP_STATUS_ONLINE = 2;
	/** CallBackGetStatus cmd of the get_status.cgi reply. */
	private static final int CMD_GET_STATUS = 24577;

	private static ScheduledExecutorService timer;
	private static final Map<String, ScheduledFuture<?>> streams = new HashMap<String, ScheduledFuture<?>>();

	private static synchronized ScheduledExecutorService timer() {
		if (timer == null) {
			timer = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "NativeCaller");
				t.setDaemon(true);
				return t;
			});
		}
		return timer;
	}

	public static void PPPPInitialOther(String svr) {
	}

	public static void Init() {
		timer();
	}

	/** Frees the device sessions: pending answers and streams stop. */
	public static synchronized void Free() {
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
		streams.clear();
	}

	public static int StartPPPP(final String did, String user, String pwd, int bEnableLanSearch, String accountname) {
		timer().schedule(() -> BridgeService.PPPPMsgNotify(did, MSG_TYPE_PPPP_STATUS, PPPP_STATUS_CONNECTING), 100, TimeUnit.MILLISECONDS);
		timer().schedule(() -> BridgeService.PPPPMsgNotify(did, MSG_TYPE_PPPP_STATUS, PPPP_STATUS_ONLINE), 600, TimeUnit.MILLISECONDS);
		return 0;
	}

	public static int StopPPPP(String did) {
		StopPPPPLivestream(did);
		return 0;
	}

	/** Answers get_status.cgi with the device's status variables (upnp_status bit 16 = online). */
	public static int TransferMessage(final String did, String msg, int len) {
		if (msg.startsWith("get_status.cgi")) {
			timer().execute(() -> BridgeService.CallBackTransferMessage(did,
					"var deviceid=\"" + did + "\";var upnp_status=65537;",
					CMD_GET_STATUS));
		}
		return 0;
	}

	/** The system parameters have no receiver in the app: accepted, not answered. */
	public static int PPPPGetSystemParams(String did, int paramType) {
		return 0;
	}

	public static synchronized int StartPPPPLivestream(final String did, int streamid, int substreamid) {
		if (!streams.containsKey(did)) {
			final int[] frame = {0};
			streams.put(did, timer().scheduleAtFixedRate(
					() -> BridgeService.VideoData(did, picture(frame[0]++)), 0, 200, TimeUnit.MILLISECONDS));
		}
		return 0;
	}

	public static synchronized int StopPPPPLivestream(String did) {
		ScheduledFuture<?> stream = streams.remove(did);
		if (stream != null) {
			stream.cancel(false);
		}
		return 0;
	}

	/** Picture number n: a dark frame with a bar that moves 16 px a frame. */
	private static byte[] picture(int n) {
		Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.DKGRAY);
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		int x = n * 16 % 320;
		canvas.drawRect(x, 0, x + 32, 240, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		bmp.recycle();
		return out.toByteArray();
	}
}
