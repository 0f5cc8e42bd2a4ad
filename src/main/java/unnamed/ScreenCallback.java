package unnamed;

public interface ScreenCallback {
    void onShow2();
    void onHide2();
    void onTitleChanged(String s);
}
