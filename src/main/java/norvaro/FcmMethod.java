package norvaro;

import android.content.Context;
import android.text.TextUtils;

import com.galritro.doznut.ClsDn;
import com.galritro.doznut.ClsDnApi;

public class FcmMethod {

	/**
	 * Holds the last token passed to checkFcmToken, not necessarily the stored one.
	 */
	public String fcmToken;
	private Context fcmCon = null;
	private ClsDn dn = null;
	private ClsDnApi dnApi = null;

	public FcmMethod(Context fcmCon) {

		if (this.fcmCon == null) {
			this.fcmCon = fcmCon;
		}

		if (dn == null) {
			dn = new ClsDn(fcmCon);
		}

		if (dnApi == null) {
			dnApi = new ClsDnApi(fcmCon);
		}
	}


	// fcm 토큰의 최초 등록과 변경을 감지하기위해서 사용된다
	public boolean checkFcmToken(String token) {
		// Read before fcmToken is overwritten; both branches compare against this stored copy.
		String storedToken = TokenPreferenceUtil.instance(fcmCon.getApplicationContext()).getFcmToken();
		//전달받은 fcm 토큰 값을 필드에 넣어준다
		fcmToken = token;
		// isEmpty covers both a missing key (null) and an empty string, so either counts as first
		// registration and returns true.
		if (TextUtils.isEmpty(storedToken)) {
			//쉐어드에 저장된 토큰이 없다면(앱을 처음 설치하고 실행한 경우는 쉐어드에 토큰값이 없으므로 등록해준다)
			//fcm 토큰 저장
			TokenPreferenceUtil.instance(fcmCon.getApplicationContext()).putFcmToken(token);
			//등록 or 변경 이므로 true return
			return true;
		} else {
			//쉐어드에 저장된 토큰이 있다면(fcm이 변경되었으면 쉐어드의 값을 지우고 변경된 값으로 쉐어드에 넣어준 후 true 리턴)
			if (!storedToken.equals(fcmToken)) {
				//fcm 토큰 삭제
				TokenPreferenceUtil.instance(fcmCon.getApplicationContext()).deleteFcmToken();
				//fcm 토큰 저장
				TokenPreferenceUtil.instance(fcmCon.getApplicationContext()).putFcmToken(token);
				//등록 or 변경 이므로 true return
				return true;
			} else {
				// fcm 토근 동일함
				return false;
			}
		}
	}

	//쉐어드에 저장한 fcmToken 값을 가져온다
	public String getFcmToken() {
		// Null until checkFcmToken has stored a token.
		return TokenPreferenceUtil.instance(fcmCon.getApplicationContext()).getFcmToken();
	}

}
