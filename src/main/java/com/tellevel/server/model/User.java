package com.tellevel.server.model;

import java.io.Serializable;

/**
 * The signed-in member, filled by Gson from the "info" object of the login replies and stored
 * with Util.saveUserInfo. memberId is text; it is sent as buyerId and used in the request token.
 */
public class User implements Serializable {
    private String memberId;
    private String memberName;  //手机号
    private String avatar;  //头像地址
    private String token;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
