/*
 * Lists the downloadable theme apps and sends the player to the Play Store page of one that is not
 * yet installed. Entry 0 of the theme arrays is skipped, so list position p stands for theme index
 * p + 1 in both the adapter and the click handler. Each row shows an ok or download mark depending
 * on whether the theme's package or its pro package is installed, and onResume rebinds the rows so
 * an install made in the store shows on return. When fewer themes than listed are installed, an
 * info dialog appears one second after Init.
 */
package g0.game.lib.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

public class Dlg_ExpandThemes extends MyActivity {
	ImageButton ibDialogClose;
	ImageButton ibDialogInfo;
	ListView lvThemes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ContentLayoutId=R.layout.act_expand2;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {
		super.Init();
		
		ibDialogClose = (ImageButton)findViewById(R.id.ibDialogClose);
		ibDialogInfo = (ImageButton)findViewById(R.id.ibDialogInfo);
		lvThemes = (ListView)findViewById(R.id.lvThemes);
		lvThemes.setAdapter(new AllThemesAdapter());
		
		// aryThemeIDs.length - 1 is the number of listed themes; with 4 IDs and 2 installed, 2 < 3
		// triggers the delayed message.
		if (gv.objAppData.getExpandInstallThemesCount() < gv.objAppData.aryThemeIDs.length-1) {
			Handler handler = new Handler();
			Runnable task = new Runnable() {
				
				@Override
				public void run() {
					MyTools.ShowDialog2(getContext(),
							R.string.InfoTitle,
							R.string.ExpandPuzzleDataMsg);
					
				}
			};
			
			handler.postDelayed(task, 1000);
		}
	}

	@Override
	public void ProcEvent() {

		ibDialogClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

				finish();
			}
		});
		
		ibDialogInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				MyTools.ShowDialog2(getContext(),
						R.string.InfoTitle,
						R.string.ExpandPuzzleDataMsg);
				
			}
		});
		
		// A theme counts as installed when either its normal or its pro package exists; otherwise
		// only the normal package's store page is opened.
		lvThemes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gv.mSoundManager
				.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				String sPackageName = gv.objAppData
						.getThemePkageName(position + 1);//避開第0組免資料
				String sPackageName2 = gv.objAppData
						.getThemeProPkageName(position + 1);

				if (MyTools.CheckAppExist(getContext(), sPackageName) || MyTools.CheckAppExist(getContext(), sPackageName2)) {
					MyTools.ShowDialog2(getContext(), R.string.InfoTitle,
							R.string.AlreadyExpandMsg);
				} else {
					MyTools.GotoPlayMarket(getContext(), sPackageName);
				}
			}
		});		
	}
	
	public class AllThemesAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One row per theme after entry 0; with 5 theme IDs the list has 4 rows.
			return gv.objAppData.aryThemeIDs.length-1;// 避開第0組免資料
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates theme_item only when there is no view to reuse; every field is rebound on
			// each call.
			View findViewById = convertView;
			if (findViewById == null) {
				findViewById = View.inflate(getContext(), R.layout.theme_item,
						null);
			}

			TextView tvThemeName = (TextView) findViewById
					.findViewById(R.id.tvThemeName);
			TextView tvExpandInfo = (TextView) findViewById
					.findViewById(R.id.tvExpandInfo);
			ImageView ivThemeIcon = (ImageView) findViewById
					.findViewById(R.id.ivThemeIcon);
			ImageView ivAction = (ImageView) findViewById
					.findViewById(R.id.ivAction);

			tvThemeName.setTypeface(gv.custFont);

			int dIdx = position + 1;
			String ThemeID = gv.objAppData.getThemeID(dIdx);
			tvThemeName.setText(gv.objAppData.getThemeName(getContext(), dIdx));
			// The ExpandPercentage array is indexed with the theme index, not the row position, so
			// it needs at least aryThemeIDs.length entries.
			String[] arrExpandPercentage = getContext().getResources()
					.getStringArray(R.array.ExpandPercentage);
			tvExpandInfo.setText(arrExpandPercentage[dIdx]);

			// The icon comes from the drawable named "cate_" plus the theme ID and is left
			// unchanged when no such drawable exists.
			int iconID = MyTools.getResourceIdByName(getContext(), "drawable",
					"cate_" + ThemeID);
			if (iconID > 0)
				ivThemeIcon.setImageResource(iconID);
			
			
			String sPackageName = gv.objAppData
					.getThemePkageName(dIdx);
			String sPackageName2 = gv.objAppData
					.getThemeProPkageName(dIdx);

			// Same installed test as the click handler, so the mark matches what a tap will do.
			if (MyTools.CheckAppExist(getContext(), sPackageName) || MyTools.CheckAppExist(getContext(), sPackageName2)) {
				ivAction.setImageResource(R.drawable.ok);
			} else {
				ivAction.setImageResource(R.drawable.download);
			}

			return findViewById;
		}
		
	}
	
	/**
	 * Redraws the rows so a theme installed from the store shows the ok mark on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((AllThemesAdapter)lvThemes.getAdapter()).notifyDataSetChanged();
	}
}
