// Stand-in for Kakao sign-in's AuthType.
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK
}
