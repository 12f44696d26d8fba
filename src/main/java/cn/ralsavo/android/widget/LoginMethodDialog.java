package cn.ralsavo.android.widget;

/** The login method choice: gLoginFrom names the screen that asked for the login, for the statistics of the login. */
public class LoginMethodDialog {
    public static String gLoginFrom = "";

    public static void setGLoginFrom(String from) {
        gLoginFrom = from;
    }
}
