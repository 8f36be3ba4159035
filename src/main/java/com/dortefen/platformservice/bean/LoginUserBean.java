/*
 * Carries a logged-in user's id, names, phone and photo as strings. The setters store exactly what
 * they get and the getters return it unchanged, with no checks, so any field may be null.
 */
package com.dortefen.platformservice.bean;

/**
 * The user a login ended with.
 */
public class LoginUserBean {
    private String userId;
    /**
     * The two names are kept side by side, and nothing here derives one from the other.
     */
    private String userName;
    private String nickName;
    private String phone;
    private String photo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
