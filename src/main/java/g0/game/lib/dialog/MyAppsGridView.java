/*
 * Opens a titleless dialog holding a grid filled by the adapter from gv.myAppBar, and hands each
 * tapped cell's view to myAppBar.AppIconClick, which decides what the tap does.
 */
package g0.game.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import g0.game.lib.R;
import g0.game.lib.app.GlobalVariable;

//更多 App: 以格狀列出 MyAppBar 載入的 App, 點選時開啟或前往商店
public class MyAppsGridView {
    Context mContext;
    GlobalVariable gv;
    public Dialog mDialog;

    public MyAppsGridView(Context context) {
        mContext = context;
        gv = (GlobalVariable) mContext.getApplicationContext();
    }

    public void ShowDialog() {
        // Without myAppBar nothing is shown and mDialog keeps its previous value.
        if (gv.myAppBar == null) return;

        mDialog = new Dialog(mContext);
        // requestWindowFeature has to come before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dlg_myapps);

        GridView gvMyApps = (GridView) mDialog.findViewById(R.id.gvMyApps);
        gvMyApps.setAdapter(gv.myAppBar.GetMyPromoteAppsGridViewAdapter(mContext, false));
        gvMyApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives only the cell view; position and id are not passed on.
                if (gv.myAppBar.AppIconClick != null) gv.myAppBar.AppIconClick.onClick(view);
            }
        });

        mDialog.show();
    }
}
