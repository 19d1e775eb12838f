/*
 * Holds one signed-in user's id, name, email, mobile number, auth id and login type as final
 * fields set once in the constructor. Each getter returns its field unchanged, and the tests build
 * one directly to sign a listener in.
 */
package manipur.online.radio.item;

/**
 * The signed-in user as SharedPref.getUserDetails and the sign-in answer give it.
 */
public class ItemUser {

    private final String id, name, email, mobile, authID, loginType;

    public ItemUser(String id, String name, String email, String mobile, String authID, String loginType) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.authID = authID;
        this.loginType = loginType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAuthID() {
        return authID;
    }
}
