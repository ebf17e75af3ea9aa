// Stand-in for the icon ad SDK: only the members this project calls.
package delegate;

import android.view.View;

import java.util.List;

import model.IconAdInfo;

public interface IconAdDelegate {
    void onReceiveIconsSuccess(View view, List<IconAdInfo> icons);

    void onRecieveFailed(View view, String msg);

    void onRecieveSuccess(View view, String msg);

    void onShowIconView(String creativeId);

    void onDisplayed(View view);

    void onClickIconView(String creativeId);

    void onCompleted(View view);

    void onClosedAd(View view);

    void onClicked(View view);

    void onSpreadPrepareClosed();
}
