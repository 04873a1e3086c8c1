/*
 * Lists every level pack with its name and pass count and opens Act_SelectLevels for the pack
 * tapped. Init builds the list and enables a staggered slide-in for rows bound within the first
 * second, and onResume refreshes the counts after returning from the level grid. A theme button,
 * shown only when the promo manager allows it, opens Dlg_ExpandThemes.
 */
package g0.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import g0.game.lib.R;
import g0.game.lib.common.MyActivity;
import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

public class Act_SelectPacks extends MyActivity {
	ImageButton ibThemeList;
	ImageView ivBackButton;
	public ListView lvPacks;
	/**
	 * True only for the first 1000 ms after Init, while rows bound by getView get the entry
	 * animation.
	 */
	public boolean isRunWordListAnim = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ContentLayoutId = R.layout.act_packs;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void Init() {
		super.Init();
		TextView tvTitleInfo = (TextView) findViewById(R.id.tvTitleInfo);
		tvTitleInfo.setText(getString(R.string.SelectPack));

		ivBackButton = (ImageView) findViewById(R.id.ivBackButton);
		ibThemeList = (ImageButton) findViewById(R.id.ibThemeList);
		lvPacks = (ListView) findViewById(R.id.lvLevelPacks);

		isRunWordListAnim = true;
		lvPacks.setAdapter(new AllPacksAdapter());
		
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {

			@Override
			public void run() {
				isRunWordListAnim = false;

			}
		}, 1000);
		
		if (gv.objPromoMgr.isShowExpandDialog()) {
			ibThemeList.setVisibility(View.VISIBLE);
		} else {
			ibThemeList.setVisibility(View.INVISIBLE);
		}

		MyTools.addClickEffectToImageView(ivBackButton);
		MyTools.addClickEffectToImageView(ibThemeList);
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

		ibThemeList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gv.mSoundManager
				.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				Intent intent = new Intent();
				StartActivity_ExpandTheme(intent);
			}
		});
	}

	public void StartActivity_ExpandTheme(Intent intent) {
		intent.setClass(this, Dlg_ExpandThemes.class);
		startActivity(intent);
	}

	/**
	 * Passes on the pack index extra set by GetPackView and slides the new screen in from the
	 * right.
	 */
	public void StartActivity_SelectLevels(Intent intent) {
		intent.setClass(this, Act_SelectLevels.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right2,
				R.anim.slide_out_left2);
	}

	public class AllPacksAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// One row per entry in aryPackIDs; the row position is used as the pack index
			// everywhere else.
			return gv.objAppData.aryPackIDs.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View findViewById = GetPackView(position, convertView, parent);
			// Clears any animation left on a recycled row before deciding whether to start a new
			// one.
			findViewById.clearAnimation();


			// Skipped when the screen size reports "hdpi"; otherwise each row starts (position +
			// 2) * 200 ms late, so row 0 enters at 400 ms and row 3 at 1000 ms, and fill before
			// and after keep it hidden until it starts and in place once done.
			if (!MyTools.GetScreenSize(getContext()).equals("hdpi") && isRunWordListAnim) {
				Animation anim = AnimationUtils.loadAnimation(getContext(),
						R.anim.slide_in_right5);
				anim.setStartOffset((position+2) * 200);
				anim.setFillEnabled(true);
				anim.setFillBefore(true);
				anim.setFillAfter(true);
				findViewById.startAnimation(anim);
			}

			return findViewById;
		}
	}

	/**
	 * Reuses the row view when given one and rebinds the text and the click listener each time, so
	 * a recycled row opens the pack at its current position.
	 */
	public View GetPackView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.pack_item, null);
		}
		TextView tvPackName = (TextView) convertView.findViewById(R.id.tvPackName);
		TextView tvPackInfo = (TextView) convertView.findViewById(R.id.tvPackInfo);
		tvPackName.setTypeface(gv.custFont);
		tvPackName.setText(gv.objAppData.getPackName(getContext(), position));
		tvPackInfo.setText(gv.objAppData.getPackPassCount(position) + "/" + gv.objAppData.getPackTotalLevels(position));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
				Intent intent = new Intent();
				intent.putExtra("PackIdx", position);
				StartActivity_SelectLevels(intent);
			}
		});
		return convertView;
	}

	/**
	 * Redraws the rows so pass counts changed in the level screens show on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((AllPacksAdapter) lvPacks.getAdapter()).notifyDataSetChanged();
	}
}
