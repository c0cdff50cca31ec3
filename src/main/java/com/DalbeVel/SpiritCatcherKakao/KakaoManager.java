/*
 * Lazily builds one process-wide Kakao SDK client and wires its token callback into MainActivity's
 * static token fields.
 */
package com.DalbeVel.SpiritCatcherKakao;

import android.content.Context;

import com.kakao.api.Kakao;

public class KakaoManager {

    private static Kakao kakao;
    public static Kakao.KakaoTokenListener m_tokenListener;

    public static Kakao getKakao(Context context, String clientID, String clientSecret) {

        // Once built, the cached client is returned on every later call, whatever context or
        // credentials are passed.
        if (kakao != null) {
            return kakao;
        } else {
            String CLIENT_REDIRECT = "kakao" + clientID + "://exec";
            try {
                kakao = new Kakao(context, clientID, clientSecret, CLIENT_REDIRECT);
            }
            catch(Exception e) {

            }
            kakao.setLogLevel(Kakao.LogLevel.Release);

            m_tokenListener = new Kakao.KakaoTokenListener() {
                @Override
                public void onSetTokens(String accessToken, String refreshToken) {
                    // A null access token clears both stored tokens to empty strings instead of
                    // keeping the old ones.
                    if(accessToken == null) {
                        MainActivity.m_kakaoAccessToken = "";
                        MainActivity.m_kakaoRefreshToken = "";
                    }
                    else {
                        MainActivity.m_kakaoAccessToken = accessToken;
                        MainActivity.m_kakaoRefreshToken = refreshToken;
                    }
                }
            };
            kakao.setTokenListener(m_tokenListener);


            return kakao;
        }
    }
}
