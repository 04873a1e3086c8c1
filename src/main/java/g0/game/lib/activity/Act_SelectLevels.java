/*
 * Shows one pack's levels as a grid and opens the play screen for the level chosen. Init reads the
 * pack index from the launching intent and sizes the grid. onResume then refreshes the pass count
 * and total through SetTitleInfo before BindData installs LevelsAdapter, so total_levels is set
 * before the adapter counts cells. The adapter hands each cell to getItemView, which maps grid
 * cells to level indexes in a snake order, picks the connecting lines for each cell and can place
 * an extra final item after the last level. A click is checked against the level's lock state and
 * then goes to GotoLevel's offline gate, or to the store for LOCK2 levels; subclasses can override
 * the item factories and FinalItemClick.
 */
package g0.game.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.LevelItem_Base;
import g0.game.lib.ui.LevelItem_final;

public class Act_SelectLevels extends MyActivity {
	/**
	 * Index of the pack being shown, taken from the "PackIdx" extra and passed on to the play
	 * screen.
	 */
	public int PackIdx = 0;
	/**
	 * Image handed to each final item built by getFinalLevelItem.
	 */
	public int FinalLogoResId = 0;
	/**
	 * Replaced in Init by the R.integer.LevelGridViewNumCols resource; the adapter's cell count
	 * and the snake mapping both divide by it.
	 */
	int LevelGridViewNumCols = 5;
	public GridView gvLevels;
	ImageView ivBackButton;
	TextView tvTitleInfo;

	public int total_levels = 0; // 必須設定，每關記錄與一般關卡設定
	public boolean show_final_level = false; // 必須設定，最後一關與總成績，-設定
	/**
	 * Toggled by a long click on the title in test mode; while on, tapping a level marks it passed
	 * instead of opening it.
	 */
	boolean isAutoAddScoreModeOn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only fills in the default layout, so a subclass that sets ContentLayoutId before calling
		// this keeps its own.
		if (ContentLayoutId == 0)
			ContentLayoutId = R.layout.act_levels;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {
		RestoreData();
		super.Init();
		ivBackButton = (ImageView) findViewById(R.id.ivBackButton);
		tvTitleInfo = (TextView) findViewById(R.id.tvTitleInfo);
		ImageView ivPackIcon = (ImageView) findViewById(R.id.ivPackIcon);

		{
			// Without extras the activity finishes and gvLevels stays null, which ProcEvent checks
			// before attaching the item listener.
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				finish();
			} else {
				PackIdx = extras.getInt("PackIdx", 0);
				String pack_name = gv.objAppData.getPackName(this, PackIdx);
				tvTitleInfo.setText(pack_name);
				// The pack icon is looked up as the drawable named "pack_" plus the pack ID and is
				// shown only when such a drawable exists.
				int iconID = MyTools.getResourceIdByName(getContext(),
						"drawable", "pack_" + gv.objAppData.getPackID(PackIdx));
				if (iconID > 0) {
					ivPackIcon.setImageResource(iconID);
					ivPackIcon.setVisibility(View.VISIBLE);
				}
				gvLevels = (GridView) findViewById(R.id.gvLevels);
				LevelGridViewNumCols = getResources().getInteger(
						R.integer.LevelGridViewNumCols);
				gvLevels.setNumColumns(LevelGridViewNumCols);
			}
		}

		MyTools.addClickEffectToImageView(ivBackButton);
	}

	/**
	 * Also stores total_levels, which LevelsAdapter and getItemView read, so it must run before
	 * BindData.
	 */
	public void SetTitleInfo() {
		int level_pass = gv.objAppData.getPackPassCount(PackIdx);
		total_levels = gv.objAppData.getPackTotalLevels(PackIdx);
		String total_info = level_pass + "/" + total_levels;
		TextView tvTitleInfo2=(TextView) findViewById(R.id.tvTitleInfo2);
		tvTitleInfo2.setText(total_info);
	}

	/**
	 * Opening is allowed in test mode, with ads removed, when online, or when the level is among
	 * the first OfflineCards ones; with OfflineCards 10, LevelPos 9 passes offline (9 + 1 <= 10)
	 * while LevelPos 10 shows the no-connection dialog.
	 */
	public void GotoLevel(int LevelPos) {
		// 僅開放廣告之前關卡人人玩 !!!!
		if (gv.objAppData.isTestMode() || gv.objAppData.isRemoveAds()
				|| MyTools.isInternetConnected(this)
				|| LevelPos + 1 <= gv.objAD_Manager.OfflineCards) {
		} else {
			MyTools.ShowDialog2(getContext(), R.string.InfoTitle,
					R.string.NoInternetConnected);
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("PackIdx", PackIdx);
		bundle.putInt("LevelPos", LevelPos);
		intent.putExtras(bundle);
		StartActivity_PlayPuzzle(intent);

	}

	/**
	 * Public so a subclass can start the play screen another way; the intent already carries
	 * PackIdx and LevelPos.
	 */
	public void StartActivity_PlayPuzzle(Intent intent) {
		intent.setClass(this, m1.game.lib.activity.Act_PlayPuzzle.class);
		startActivity(intent);
	}

	@Override
	public void ProcEvent() {
		super.ProcEvent();
		ivBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		if (gvLevels != null) {
			gvLevels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The level index comes from the item's own data, not from position, because
					// the snake layout makes cell position and level index differ on odd rows.
					int LevelIdx = ((LevelItem_Base) view).ItemData.LevelIdx;

					// Test shortcut: marks the level passed, stores the record "3" for it and
					// redraws the grid so the new state shows.
					if (isAutoAddScoreModeOn && gv.objAppData.isTestMode()) {
						gv.mSoundManager
								.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

						LevelDataBase opLevelDataBase = gv.objAppData
								.getLevelDataBase(PackIdx, LevelIdx);

						gv.objAppData.setLevelPass(opLevelDataBase);

						gv.objAppData.SetPackLevelRec(
								gv.objAppData.getPackID(PackIdx), LevelIdx,
								"3");

						((LevelsAdapter) gvLevels.getAdapter())
								.notifyDataSetChanged();
					} else {
						LevelDataBase.LevelState opLevelState = gv.objAppData
								.getLevelState(PackIdx, LevelIdx);

						// 點到 FinalLevel 處理
						if (show_final_level && view instanceof LevelItem_final) {
							// The final item is handled before the lock checks and is told whether
							// its state is PASS.
							FinalItemClick(opLevelState == LevelDataBase.LevelState.PASS);
							return;
						}

						// Test mode opens any level; otherwise LOCK and LOCK2 levels stay closed,
						// and only LOCK2 leads on to ClickLock2LevelItem.
						if (gv.objAppData.isTestMode()
								|| (opLevelState != LevelDataBase.LevelState.LOCK
								&& opLevelState != LevelDataBase.LevelState.LOCK2)) {
							gv.mSoundManager
									.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
							GotoLevel(LevelIdx);
						} else if (opLevelState == LevelDataBase.LevelState.LOCK2) {
							ClickLock2LevelItem(PackIdx, LevelIdx);
						}
					}
				}
			});

		}

		tvTitleInfo.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (gv.objAppData.isTestMode()) {
					isAutoAddScoreModeOn = !isAutoAddScoreModeOn;
					tvTitleInfo
							.setText(gv.objAppData.getPackName(
									getContext(), PackIdx)
									+ (isAutoAddScoreModeOn ? " [On]" : ""));
				}

				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

	}

	/**
	 * With ads removed a LOCK2 level opens directly; otherwise the store opens, Act_MyStore when
	 * StoreMode is "1" and Act_MyStore2 for any other value.
	 */
	public void ClickLock2LevelItem(int PackIdx, int LevelIdx) {
		if (gv.objAppData.isRemoveAds()) {
			gv.mSoundManager
					.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
			GotoLevel(LevelIdx);
		} else {
			Intent intent = new Intent();
			if (gv.StoreMode.equals("1")) {
				intent.setClass(this, Act_MyStore.class);
			} else {
				intent.setClass(this, Act_MyStore2.class);
			}
			startActivity(intent);
		}

	}

	public void BindData() {
		// The adapter is set and the selection made in a posted task, so they run after the
		// current message on this thread; the selection scrolls the grid to the pack's current
		// pass index.
		Handler handler = new Handler();
		Runnable task = new Runnable() {

			@Override
			public void run() {
				gvLevels.setAdapter(new LevelsAdapter(getContext()));

				int curPassLevelIdx = gv.objAppData
						.getCurPassLevelIdx(PackIdx);

				gvLevels.setSelection(curPassLevelIdx);
			}
		};
		handler.post(task);

	}

	private void RestoreData() {

	}

	/**
	 * Rebuilding on every resume shows progress made on the play screen after returning.
	 */
	@Override
	public void onResume() {
		Log.d("LifeCycle", "onResume");
		super.onResume();
		RestoreData();
		SetTitleInfo();
		BindData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		RestoreData();

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("LifeCycle", "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public class LevelsAdapter extends BaseAdapter {

		Context mContext;

		public LevelsAdapter(Context c) {
			mContext = c;
		}

		public View getView(int position, View arg1, ViewGroup parent) {
			View convertView = getItemView(position, arg1, parent);

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Rounds the cell count up to whole rows and adds a row: with 12 levels plus the final
		 * item and 5 columns, 13 / 5 + 1 = 3 rows, so 15 cells; with 10 levels and no final item
		 * it is 10 / 5 + 1 = 3 rows, so a whole blank row is added. Cells past the last level are
		 * made invisible in getItemView.
		 */
		@Override
		public int getCount() {
			// 產生格數 = (題數 / 欄數 + 1) * 欄數
			int dwTotal = (total_levels + (show_final_level ? 1 : 0))
					/ LevelGridViewNumCols + 1;
			return LevelGridViewNumCols * dwTotal;

		}

		@Override
		public long getItemId(int position) {

			return position;
		}
	}

	/**
	 * Factory for normal level cells; a subclass can return its own LevelItem_Base type.
	 */
	public LevelItem_Base getLevelItem() {
		return new LevelItem_Base(getContext());
	}

	public LevelItem_Base getFinalLevelItem() {
		LevelItem_final item = new LevelItem_final(this);
		item.FinalLogoResId = FinalLogoResId;
		return item;
	}

	public View getItemView(int position, View convertView, ViewGroup parent) {
		// Levels run in a snake order: odd rows are laid out right to left

		int N = LevelGridViewNumCols;
		// On odd rows the column is mirrored: with 5 columns, position 5 (row 1, column 0) becomes
		// NewPos 2 * 5 - 0 - 1 = 9, and position 9 (column 4) becomes 5.
		int R = position / N;
		int C = position % N;
		int NewPos = position;
		if (R % 2 == 1) {
			int CurrentRowSum = (R - 0 + 1) * N;
			NewPos = CurrentRowSum - C - 1;

		}

		boolean[] a_LineDraw = { false, false, false, false };

		LevelItem_Base item;
		// The final item occupies NewPos equal to total_levels, the slot right after the last
		// level, and is always built fresh.
		if (show_final_level
				&& NewPos + 1 == total_levels + (show_final_level ? 1 : 0))
			item = getFinalLevelItem();
		else if (convertView == null) {
			item = getLevelItem();
		} else {
			// isAssignableFrom is true when the recycled view's class is LevelItem_final or one of
			// its supertypes; in that case a new normal item is built instead of reusing it.
			if (convertView.getClass().isAssignableFrom(LevelItem_final.class)) {// final item is not reused as a normal level
				item = getLevelItem();
			} else {
				item = (LevelItem_Base) convertView;
			}
		}

		// Cells past the last slot are hidden but still returned, so the grid keeps its full rows.
		if (NewPos < total_levels + (show_final_level ? 1 : 0)) {
			item.setVisibility(View.VISIBLE);
		} else {
			item.setVisibility(View.INVISIBLE);
			return item;
		}

		// Each cell gets four line flags for SetLineVisibled, chosen by whether it is the first
		// cell, the last one, a row end or a middle cell, and by row parity, since the direction
		// of travel flips on odd rows.
		if (position == 0) {
			a_LineDraw = new boolean[] { false, false, false, true };
		} else if (R % 2 == 0) { // 0,2,4,6...
			// On even rows position equals NewPos, so this compares the cell directly with the
			// last slot.
			if (position == total_levels + (show_final_level ? 1 : 0) - 1) {
				a_LineDraw = new boolean[] { false, false, true, false };
			} else if (C == 0) {
				a_LineDraw = new boolean[] { true, false, false, true };
			} else if (C == (N - 1)) {
				a_LineDraw = new boolean[] { false, true, true, false };
			} else {
				a_LineDraw = new boolean[] { false, false, true, true };
			}

		} else if (R % 2 == 1) { // 1,3,5,7...
			if (NewPos + 1 == total_levels + (show_final_level ? 1 : 0)) {
				if (C == N - 1) {
					a_LineDraw = new boolean[] { true, false, false, false };
				} else {
					a_LineDraw = new boolean[] { false, false, false, true };
				}
			} else if (C == 0) {
				a_LineDraw = new boolean[] { false, true, false, true };
			} else if (C == (N - 1)) {
				a_LineDraw = new boolean[] { true, false, true, false };
			} else {
				a_LineDraw = new boolean[] { false, false, true, true };
			}

		}

		// The final item has no level of its own, so it is given the data of the last level, index
		// total_levels - 1.
		if (show_final_level && NewPos >= total_levels)
			NewPos = total_levels - 1;
		LevelDataBase opData = gv.objAppData.getLevelDataBase(PackIdx, NewPos);
		item.setLevelData(opData);

		item.SetLineVisibled(a_LineDraw[0], a_LineDraw[1], a_LineDraw[2],
				a_LineDraw[3]);
		item.SetLineColor();

		return item;
	}

	public void FinalItemClick(boolean isSuccess) {
	}
}
