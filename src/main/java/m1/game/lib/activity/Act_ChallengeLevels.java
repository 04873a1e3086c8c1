/*
 * Level-selection screen for the expert, master and memory challenge packs, built on the shared
 * level-select activity. Each method compares PackIdx with the challenge indices in the
 * application's app data to pick pack-specific behaviour. Init sets the title colour and whether a
 * final level is shown. BindData picks the final logo before the base binding runs, and
 * SetTitleInfo shows the pack's star total. A level tap opens one of two play activities based on
 * that level's preview seconds, and onResume decides whether to show a promotion bar.
 */
package m1.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import g0.game.lib.activity.Act_SelectLevels;
import g0.game.lib.common.MyTools;
import g0.game.lib.ui.AutofitTextView;
import g0.game.lib.ui.LevelItem_Base;
import g0.game.lib.ui.LevelItem_b;

import m1.game.lib.R;
import m1.game.lib.app.GlobalVariable;

public class Act_ChallengeLevels extends Act_SelectLevels{

	GlobalVariable gv;
	public boolean isShowPromoteArea=false;
	
	public void onCreate(Bundle savedInstanceState){
		// Assigned before super.onCreate so the value is already in place while the base onCreate
		// runs.
		ContentLayoutId=R.layout.act_challenge_levels;
		super.onCreate(savedInstanceState);
	}
	public void Init(){
		// gv is set before super.Init() so it is ready if the base Init calls back into overrides
		// here that read it.
		gv=(GlobalVariable)getApplication();
		super.Init();
		TextView tvTitleInfo=(TextView)findViewById(R.id.tvTitleInfo);
		// A PackIdx matching none of the three indices leaves show_final_level and the title
		// colour as the base left them.
		if(PackIdx==gv.myAppData.ChallengeExpertIdx) {
			show_final_level=true;
			tvTitleInfo.setTextColor(MyTools.getColor(this, R.color.cyan));
		}else if(PackIdx==gv.myAppData.ChallengeMasterIdx) {
			show_final_level=true;
			tvTitleInfo.setTextColor(MyTools.getColor(this, R.color.cyan));
		}else if(PackIdx==gv.myAppData.ChallengeMemoryIdx) {
			show_final_level=false;
			tvTitleInfo.setTextColor(MyTools.getColor(this, R.color.yellow));
		}
	}
	@Override
	public void ProcEvent() {
		super.ProcEvent();
		
	}
	@Override
	public LevelItem_Base getLevelItem() {
		return (new LevelItem_b(this));
	}
	@Override
	public void StartActivity_PlayPuzzle(Intent it) {
		// A PackIdx matching no branch leaves the "Title" extra as an empty string.
		String strName="";
		if(PackIdx==gv.myAppData.ChallengeExpertIdx) 
		{
			strName=gv.objAppData.getPackName(this, PackIdx);
		}else if(PackIdx==gv.myAppData.ChallengeMasterIdx) 
		{
			strName=gv.objAppData.getPackName(this, PackIdx);
		}else if(PackIdx==gv.myAppData.ChallengeMemoryIdx) 
		{
			strName=gv.objAppData.getPackName(this, PackIdx);
		}
		it.putExtra("Title",strName);
		// The extras are non-null here because putExtra was just called; the -1 default means a
		// missing LevelPos starts no activity.
		int level_pos=it.getExtras().getInt("LevelPos",-1);
		if(level_pos>=0)
		{
			// A level with PreviewSec above zero, say 5, opens Act_PlayPuzzle2; zero or less opens
			// Act_PlayPuzzle.
			if(gv.myAppData.getMyLevelData(PackIdx, level_pos).PreviewSec>0){
				StartActivity_PlayPuzzle_b(it);
			}else {
				StartActivity_PlayPuzzle_a(it);
			}
		}
	}
	public void StartActivity_PlayPuzzle_a(Intent it) {
		it.setClass(this, Act_PlayPuzzle.class);
		startActivity(it);
	}
	public void StartActivity_PlayPuzzle_b(Intent it) {
		it.setClass(this, Act_PlayPuzzle2.class);
		startActivity(it);
	}
	@Override
	public void FinalItemClick(boolean isPass) {
		// Only the expert and master packs show a dialog; for the memory pack a final-item click
		// does nothing.
		if(isPass)
		{
			if(PackIdx==gv.myAppData.ChallengeExpertIdx) {
				MyTools.ShowDialog2(this,R.string.InfoTitle,R.string.ExpertPassInfoText);
			}else if(PackIdx==gv.myAppData.ChallengeMasterIdx) {
				MyTools.ShowDialog2(this,R.string.InfoTitle,R.string.MasterPassInfoText);
			}
		}else {
			if(PackIdx==gv.myAppData.ChallengeExpertIdx) {
				MyTools.ShowDialog2(this,R.string.InfoTitle2,R.string.ExpertPassAlertText);
			}else if(PackIdx==gv.myAppData.ChallengeMasterIdx) {
				MyTools.ShowDialog2(this, R.string.InfoTitle2, R.string.MasterPassAlertText);
			}
		}
	}
	@Override
	public void BindData() {
		// FinalLogoResId must be set before super.BindData so the base binding sees it; 0 is used
		// for the memory pack and any other pack.
		if(PackIdx==gv.myAppData.ChallengeExpertIdx) {
			FinalLogoResId=R.drawable.m_expert;
		}else if(PackIdx==gv.myAppData.ChallengeMasterIdx) {
			FinalLogoResId=R.drawable.m_master;
		}else {
			FinalLogoResId=0;
		}
		super.BindData();
	}
	@Override
	public void SetTitleInfo() {
		super.SetTitleInfo();
		// The star total comes from a separate getter per pack and stays 0 for an unmatched
		// PackIdx.
		TextView tvTotalStars=(TextView)findViewById(R.id.tvTotalStars);
		tvTotalStars.setTypeface(gv.custFont);
		int total_stars=0;
		if(PackIdx==gv.myAppData.ChallengeExpertIdx) {
			total_stars=gv.myAppData.getExpertStars();
		}else if(PackIdx==gv.myAppData.ChallengeMasterIdx) {
			total_stars=gv.myAppData.getMasterStars();
		}else if(PackIdx==gv.myAppData.ChallengeMemoryIdx) {
			total_stars=gv.myAppData.getMemoryStars();
		}
		tvTotalStars.setText(""+total_stars);
		TextView tvTitleInfo=(TextView)findViewById(R.id.tvTitleInfo);
		tvTitleInfo.setText(gv.objAppData.getPackName(this, PackIdx)+" "+getString(R.string.ChallengeText));
	}
	public void ClickLock2LevelItem(int page_idx,int pos_idx)
	{
		Log.d("ClickLock2LevelItem",page_idx+","+pos_idx);
	}
	public void onResume()
	{
		super.onResume();
		// The bar is hidden if that package is installed, for the expert and master packs, or
		// while the memory pass index is below 3. For example, index 2 hides it and index 3 shows
		// it.
		if(MyTools.CheckAppExist(this, "g03k.app.star")){
			isShowPromoteArea=false;
		}else if(PackIdx==gv.myAppData.ChallengeExpertIdx) {
			isShowPromoteArea=false;
		}else if(PackIdx==gv.myAppData.ChallengeMasterIdx) {
			isShowPromoteArea=false;
		}else if(gv.myAppData.getChallengeMemoryCurPassLvIdx()<3){
			isShowPromoteArea=false;
		}else{
			isShowPromoteArea=true;
		}
		
		RelativeLayout rlPromoteAppBar=(RelativeLayout)findViewById(R.id.rlPromoteAppBar);
		// The layout may lack the bar, so the null check guards both branches; the bar is shown
		// only if the promo manager also agrees.
		if(rlPromoteAppBar!=null && isShowPromoteArea)
		{
			if(gv.objPromoMgr.isShowPromoteDialog())
			{	// 推廣下載區域
				rlPromoteAppBar.setVisibility(View.VISIBLE);
				// Old views are cleared so repeated onResume calls replace the promotion view
				// instead of stacking copies.
				rlPromoteAppBar.removeAllViews();
				View v=gv.myAppBar.getNewAppPromoteView(R.layout.newapp_promote_bar);
				// If no view is returned, the bar stays visible but empty.
				if(v!=null)
				{
					ImageView ivAppIcon=(ImageView)v.findViewById(R.id.ivAppIcon);
					MyTools.addScaleAnimation(this, ivAppIcon, 1500L, 1.1f);
					AutofitTextView tvPromoteTitle=(AutofitTextView)v.findViewById(R.id.tvPromoteTitle);
					RelativeLayout.LayoutParams seleLP=new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, 
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rlPromoteAppBar.addView(v, seleLP);
				}
			}else{
				rlPromoteAppBar.setVisibility(View.GONE);
			}
		}else if(rlPromoteAppBar!=null){
			rlPromoteAppBar.setVisibility(View.GONE);
		}
	}
}
