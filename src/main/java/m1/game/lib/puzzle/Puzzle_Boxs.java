/*
 * Lays out the game's cards as vertical columns and, in fall mode, keeps only the lowest
 * VisibleRows visible cards of each column at full height. setAdapter builds one FrameLayout per
 * column, holding a bottom-aligned LinearLayout and a hidden fall icon, then asks the adapter once
 * for each card and puts card i in column i % Columns. UpdateFallIcon runs after building and on
 * every adapter change through mDataSetObserver; it reweights the cards from the bottom up and
 * shows a column's icon while cards wait above. SetInitValue and SetFallIconTopMargin must come
 * before setAdapter, which reads their values.
 */
package m1.game.lib.puzzle;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import g0.game.lib.common.MyTools;

import m1.game.lib.R;

// 卡片格子: 每一直行(Column)是一個 LinearLayout, 卡片由下往上排列
// 掉落模式(VisibleRows < Rows): 每行只顯示最下面 VisibleRows 張卡片, 移除卡片後上面的卡片往下掉
public class Puzzle_Boxs extends LinearLayout {

	public boolean isFallAnimPlay = false;							// 卡片往下掉時是否播放動畫
	Context mContext;
	int Rows = 0, Columns = 0, VisibleRows = 0;
	int FallIconTopMargin = 0;
	BaseAdapter mAdapter;
	LinearLayout[] llColumns;
	ImageView[] ivFallIcons;
	View[] CellViews;
	/**
	 * The views returned here are not added anywhere, so the adapter must update the view it is
	 * given in place; card i stays the cell in column i % Columns.
	 */
	DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// 重新繫結全部的卡片
			for ( int i=0; i<CellViews.length; i++ )
				mAdapter.getView(i, CellViews[i], llColumns[i % Columns]);
			UpdateFallIcon();
		}
	};
// ==================================================================================== //

	public Puzzle_Boxs(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setClipChildren(false);
	}

	public void SetInitValue(Context context, int rows, int cols, int visibleRows)
	{
		mContext = context;
		Rows = rows;
		Columns = cols;
		// A visible count outside 1..rows-1 turns fall mode off: with rows 4, both 0 and 6 give 4,
		// so every card keeps weight 1.
		VisibleRows = ( visibleRows > 0 && visibleRows < rows ) ? visibleRows : rows;
	}
	public void SetFallIconTopMargin(int topMargin) {
		FallIconTopMargin = topMargin;
	}
	public BaseAdapter getAdapter() { return mAdapter; }
	// 一次產生全部的卡片
	public void setAdapter(BaseAdapter adapter)
	{
		if ( mAdapter != null ) mAdapter.unregisterDataSetObserver(mDataSetObserver);
		removeAllViews();
		mAdapter = adapter;
		if ( mAdapter == null ) return;

		// If SetInitValue was never called, Columns is still 0 and i % Columns below throws
		// ArithmeticException as soon as the adapter has a card.
		llColumns = new LinearLayout[Columns];
		ivFallIcons = new ImageView[Columns];
		for ( int c=0; c<Columns; c++ )
		{
			FrameLayout flColumn = new FrameLayout(mContext);
			flColumn.setClipChildren(false);
			flColumn.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
			llColumns[c] = new LinearLayout(mContext);
			llColumns[c].setOrientation(LinearLayout.VERTICAL);
			llColumns[c].setGravity(Gravity.BOTTOM);
			llColumns[c].setWeightSum(VisibleRows);
			llColumns[c].setClipChildren(false);
			flColumn.addView(llColumns[c], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ivFallIcons[c] = new ImageView(mContext);
			ivFallIcons[c].setImageResource(R.drawable.fall_down);
			ivFallIcons[c].setVisibility(View.GONE);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			// The margin is read now, so calling SetFallIconTopMargin after setAdapter does not
			// move icons already built.
			lp.topMargin = FallIconTopMargin;
			flColumn.addView(ivFallIcons[c], lp);
			addView(flColumn);
		}
		CellViews = new View[mAdapter.getCount()];
		for ( int i=0; i<CellViews.length; i++ )
		{
			CellViews[i] = mAdapter.getView(i, null, llColumns[i % Columns]);
			llColumns[i % Columns].addView(CellViews[i]);
		}
		mAdapter.registerDataSetObserver(mDataSetObserver);
		UpdateFallIcon();
	}
	// 每一行由下往上只保留 VisibleRows 張卡片的高度, 其餘(等待掉落)的卡片高度為 0
	public void UpdateFallIcon()
	{
		if ( llColumns == null ) return;
		for ( int c=0; c<Columns; c++ )
		{
			int shown = 0;
			for ( int i=llColumns[c].getChildCount()-1; i>=0; i-- )
			{
				View v = llColumns[c].getChildAt(i);
				if ( v.getVisibility() == View.GONE ) continue;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.getLayoutParams();
				// Counting up from the bottom and skipping GONE cards, with VisibleRows 3 and five
				// cards the lowest three get weight 1 and the top two get 0. Hiding one of the
				// lowest makes the fourth card the third shown, so its weight rises to 1 and it
				// animates.
				float weight = ( ++shown <= VisibleRows ) ? 1f : 0f;
				if ( lp.weight == weight ) continue;
				lp.weight = weight;
				v.setLayoutParams(lp);
				// 新掉下來的卡片
				if ( weight > 0 && isFallAnimPlay ) {
					// The card starts one own height above its place and slides down over 300 ms.
					Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
					anim.setDuration(300);
					v.startAnimation(anim);
				}
			}
			ivFallIcons[c].setVisibility(shown > VisibleRows ? View.VISIBLE : View.GONE);
		}
	}
	// 遊戲開始時提示還有卡片會往下掉
	public void ShowFallDownBtnAnimation()
	{
		isFallAnimPlay = true;
		if ( ivFallIcons == null ) return;
		for ( int c=0; c<Columns; c++ )
		{
			if ( ivFallIcons[c].getVisibility() == View.VISIBLE )
				MyTools.addFlashAnimation(mContext, ivFallIcons[c], 500, 0.3f);
		}
	}
}
