package com.syvorix.android.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.syvorix.android.utils.ListUtils;
import com.syvorix.utils.core.ObjectPool;
import com.syvorix.utils.core.ObjectsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FlowLayout extends ViewGroup {
	private static final ObjectPool<Row> ROWS_PROVIDER = new ObjectPool<>(Row::new, 40);
	/**
	 * Largest measured width first.
	 */
	private static final Comparator<View> DESC_MEASURED_WIDTH_COMPARATOR = (v0, v1) -> -Integer.compare(v0.getMeasuredWidth(), v1.getMeasuredWidth());
	public static final FlowAlgorithm NO_ALGORITHM = (views, totalSpace, margin) -> {
		ArrayList<FlowLayout.Row> rows = ListUtils.ARRAY_LIST_POOL.get();
		FlowLayout.Row currentRow = null;
		for(int i = 0; i < views.size(); i++){
			View view = views.get(i);
			// Keeps child order and opens a new row whenever the current one lacks room.
			if(currentRow == null || !currentRow.hasRoom(view))
				rows.add(currentRow = Row.getInstance(totalSpace, margin));
			currentRow.addView(view);
		}
		return rows;
	};
	public static final FlowAlgorithm LARGEST_FIRST = new OrderedFlowLayout(DESC_MEASURED_WIDTH_COMPARATOR);
	public static final FlowAlgorithm BEST_EFFORT = new FlowAlgorithmCompacter(NO_ALGORITHM);

	private ArrayList<Row> rows;
	private int gravity = Gravity.START | Gravity.TOP;
	private Drawable divider = null;
	private int horizontalMargin = 0;
	private int verticalMargin = 0;
	private int maxRows = Integer.MAX_VALUE;
	@NotNull
	private FlowAlgorithm flowAlgorithm = BEST_EFFORT;

	public FlowLayout(Context context){
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	/**
	 * Set default gravity for each row on this flow layout
	 *
	 * @param gravity
	 * 		gravity used to position the rows and the views inside each row.
	 */
	public void setGravity(int gravity){
		this.gravity = gravity;
		requestLayout();
	}

	public int getGravity(){
		return gravity;
	}

	public void setMargin(int margin){
		if(horizontalMargin != margin || verticalMargin != margin){
			// Sets both the horizontal and vertical margins to the same value.
			verticalMargin = horizontalMargin = margin;
			requestLayout();
		}
	}

	public void setVerticalMargin(int verticalMargin){
		if(this.verticalMargin != verticalMargin){
			this.verticalMargin = verticalMargin;
			requestLayout();
		}
	}

	public void setHorizontalMargin(int horizontalMargin){
		if(this.horizontalMargin != horizontalMargin){
			this.horizontalMargin = horizontalMargin;
			requestLayout();
		}
	}

	public int getVerticalMargin(){
		return verticalMargin;
	}

	public int getHorizontalMargin(){
		return horizontalMargin;
	}

	/**
	 * @see #setDivider(Drawable)
	 */
	public void setDivider(@DrawableRes int drawableId){
		setDivider(getResources().getDrawable(drawableId));
	}

	/**
	 * Set a drawable to be drawn between each child
	 *
	 * @param divider
	 * 		the drawable to use.
	 */
	public void setDivider(Drawable divider){
		this.divider = divider;
		// ViewGroup skips onDraw while willNotDraw is set, so drawing is switched on only when
		// there is a divider.
		setWillNotDraw(divider == null);
		requestLayout();
		invalidate();
	}

	public Drawable getDivider(){
		return divider;
	}

	/**
	 * Set the max number of visible rows to be shown. It defaults to {@link Integer#MAX_VALUE}
	 */
	public void setMaxRows(int maxRows){
		if(maxRows != this.maxRows){
			this.maxRows = maxRows;
			requestLayout();
		}
	}

	public int getMaxRows(){
		return maxRows;
	}

	@Override
	protected void onDraw(Canvas canvas){
		if(divider != null && rows != null){
			int dw = divider.getMinimumWidth();
			int dh = divider.getMinimumHeight();
			for(int j = 0; j < Math.min(rows.size(), maxRows); j++){
				Row row = rows.get(j);
				for(int i = 0; i < row.size() - 1; i++){
					View v0 = row.getView(i);
					View v1 = row.getView(i + 1);
					// Centres the divider in the gap between neighbours and halfway down the
					// shorter of the two views.
					float x = (v0.getRight() + v1.getLeft()) / 2f;
					float y = v0.getTop() + Math.min(v0.getHeight(), v1.getHeight()) / 2f;
					divider.setBounds(Math.round(x - dw / 2), Math.round(y - dh / 2), Math.round(x + dw / 2), Math.round(y + dh / 2));
					divider.draw(canvas);
				}
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * Set the layout algorithm used for laying out children. It defaults to {@link #BEST_EFFORT}.
	 * Consider using one of the preset algorithm, such as {@link #LARGEST_FIRST}.
	 *
	 * @param flowAlgorithm
	 * 		algorithm to use
	 */
	public void setFlowAlgorithm(@NotNull FlowAlgorithm flowAlgorithm){
		ObjectsUtils.requireNonNull(flowAlgorithm, "flowAlgorithm");
		this.flowAlgorithm = flowAlgorithm;
		requestLayout();
	}

	public FlowAlgorithm getFlowAlgorithm(){
		return flowAlgorithm;
	}

	private int getTotalVisibleRowsHeight(){
		int h = 0;
		int visibleRows = Math.min(rows.size(), maxRows);
		for(int i = 0; i < visibleRows; i++){
			Row row = rows.get(i);
			h += getBottomMargin(row);
		}
		//The last row has no margin below it
		return visibleRows > 0 ? h - verticalMargin : h;
	}

	private int getBottomMargin(Row row){
		return Math.max(row.getMaximumHeight(), divider == null ? 0 : divider.getMinimumHeight()) + verticalMargin;
	}

	@SuppressLint("RtlHardcoded")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		if(rows != null){
			int w = getWidth();
			int h = getHeight();
			int layoutDirection = Build.VERSION.SDK_INT >= 17 ? getLayoutDirection() : View.LAYOUT_DIRECTION_LTR;
			// START and END become LEFT or RIGHT for the layout direction. Anything other than
			// CENTER_HORIZONTAL or RIGHT stays at the left padding.
			int horizontalGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection) & Gravity.HORIZONTAL_GRAVITY_MASK;
			int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
			int currentTop = getPaddingTop();

			switch(verticalGravity){
				case Gravity.CENTER_VERTICAL:
					currentTop += (h - getPaddingTop() - getPaddingBottom() - getTotalVisibleRowsHeight()) / 2;
					break;
				case Gravity.BOTTOM:
					currentTop += h - getPaddingTop() - getPaddingBottom() - getTotalVisibleRowsHeight();
					break;
			}
			int dividerWidth = divider == null ? 0 : divider.getMinimumWidth();
			// Views in rows past maxRows get empty bounds below, so they are not drawn.
			for(int i = 0; i < Math.min(rows.size(), maxRows); i++){
				Row row = rows.get(i);
				int currentLeft = getPaddingLeft();

				switch(horizontalGravity){
					case Gravity.CENTER_HORIZONTAL:
						currentLeft += (w - getPaddingLeft() - getPaddingRight() - row.getUsedWidth()) / 2;
						break;
					case Gravity.RIGHT:
						currentLeft += w - getPaddingLeft() - getPaddingRight() - row.getUsedWidth();
						break;
				}

				for(int j = 0; j < row.size(); j++){
					View v = row.getView(j);
					int vw = v.getMeasuredWidth();
					int vh = v.getMeasuredHeight();
					v.layout(currentLeft, currentTop, currentLeft + vw, currentTop + vh);
					currentLeft += vw + horizontalMargin + dividerWidth;
				}
				currentTop += getBottomMargin(row);
			}
			for(int i = maxRows; i < rows.size(); i++)
				for(int j = 0; j < rows.get(i).size(); j++)
					rows.get(i).getView(j).layout(0, 0, 0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// An unspecified width gets a large fixed value so children can still be measured against
		// a bound.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 1000000 : MeasureSpec.getSize(widthMeasureSpec);// Default value: TODO use actual maximum width of this View
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 1000000 : MeasureSpec.getSize(heightMeasureSpec);// Default value: TODO use actual maximum height of this View
		int availableRowWidth = width - getPaddingLeft() - getPaddingRight();
		// With no room left after padding, rows are kept as they were and the spec sizes are
		// reported.
		if(availableRowWidth > 0){
			int rowUndefWidthSpec = MeasureSpec.makeMeasureSpec(availableRowWidth, MeasureSpec.AT_MOST);
			int rowExactWidthSpec = MeasureSpec.makeMeasureSpec(availableRowWidth, MeasureSpec.EXACTLY);
			int availableHeight = height - getPaddingTop() - getPaddingBottom();
			int undefHeightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
			ArrayList<View> validViews = ListUtils.ARRAY_LIST_POOL.get();
			for(int i = 0; i < getChildCount(); i++){
				View v = getChildAt(i);
				if(v.getVisibility() != GONE){
					LayoutParams params = v.getLayoutParams();
					v.measure(
							params.width >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(params.width, availableRowWidth), MeasureSpec.EXACTLY) : params.width == LayoutParams.MATCH_PARENT ? rowExactWidthSpec : rowUndefWidthSpec,
							params.height >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(params.height, availableHeight), MeasureSpec.EXACTLY) : undefHeightSpec
					);
					// Also guarantees every view fits an empty row, which the flow algorithms rely
					// on to end.
					if(v.getMeasuredWidth() > availableRowWidth)
						throw new IllegalStateException("measuredWidth = " + v.getMeasuredWidth() + "; availableRowWidth = " + availableRowWidth);
					// Views of zero width or height get no row and are never laid out.
					if(v.getMeasuredWidth() > 0 && v.getMeasuredHeight() > 0)
						validViews.add(v);
				}
			}
			int dividerWidth = divider == null ? 0 : divider.getMinimumWidth();
			// The divider sits inside the horizontal gap. onLayout advances by this same sum, so
			// both places must stay in step.
			int margin = horizontalMargin + dividerWidth;
			if(rows != null)
				recycle(rows);
			rows = flowAlgorithm.calculate(validViews, availableRowWidth, margin);
			ListUtils.ARRAY_LIST_POOL.recycle(validViews);

			int rowsSize = Math.min(rows.size(), maxRows);

			if(MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY){
				height = getPaddingTop() + getPaddingBottom();
				for(int i = 0; i < rowsSize; i++)
					height += Math.max(rows.get(i).getMaximumHeight(), divider == null ? 0 : divider.getMinimumHeight());
				if(rowsSize > 0)
					height += (rowsSize - 1) * verticalMargin;
			}

			if(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY){
				width = 0;
				for(int i = 0; i < rowsSize; i++)
					width = Math.max(width, rows.get(i).getUsedWidth());
				width += getPaddingLeft() + getPaddingRight();
			}
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	private void recycle(ArrayList<Row> rows){
		//Recycle all of the used rows
		for(int i = 0; i < rows.size(); i++)
			ROWS_PROVIDER.recycle(rows.get(i));
		//Recycle the rows list
		ListUtils.ARRAY_LIST_POOL.recycle(rows);
	}

	/**
	 * Simple flow algorithm making use of a {@link Comparator}. {@link View}s in the input list are
	 * sorted using a reversed comparator and then added to rows such that each row is filled with views
	 * from the top of the list and the list gets shorter and shorter.
	 */
	public static class OrderedFlowLayout implements FlowAlgorithm{
		private final Comparator<View> reverseComparator;

		/**
		 * Create an ordered flow layout which sorts children based on the given {@link Comparator},
		 * to be used with {@link #setFlowAlgorithm(FlowAlgorithm)}
		 *
		 * @param comparator
		 * 		given {@link Comparator}
		 */
		public OrderedFlowLayout(Comparator<View> comparator){
			this.reverseComparator = Collections.reverseOrder(comparator);
		}

		@Override
		public ArrayList<Row> calculate(List<View> validViews, int availableRowWidth, int margin){
			// Sorts and empties the caller's list in place, so it holds no views when this
			// returns.
			Collections.sort(validViews, reverseComparator); //Sort the views, and then create the appropriate rows
			ArrayList<Row> rows = ListUtils.ARRAY_LIST_POOL.get();
			while(!validViews.isEmpty()){
				Row currentRow = Row.getInstance(availableRowWidth, margin);
				rows.add(currentRow);

				//Iterate backwards so that removing a view doesn't shift the indexes still to visit
				for(int i = validViews.size() - 1; i >= 0; i--){
					if(currentRow.addIfRoom(validViews.get(i)))
						validViews.remove(i);
				}
			}
			return rows;
		}
	}

	/**
	 * Algorithm which tries to make views fits as much as possible on the previous row
	 */
	public static class FlowAlgorithmCompacter implements FlowAlgorithm{
		private final FlowAlgorithm flowAlgorithm;

		public FlowAlgorithmCompacter(FlowAlgorithm flowAlgorithm){
			this.flowAlgorithm = flowAlgorithm;
		}

		@Override
		public ArrayList<Row> calculate(List<View> validViews, int totalSpace, int margin){
			ArrayList<Row> rows = flowAlgorithm.calculate(validViews, totalSpace, margin);
			//Make views occupy as less space as possible
			for(int i = 1; i < rows.size(); i++){
				Row row = rows.get(i);
				// Largest views are tried first. The list comes from ARRAY_LIST_POOL and is handed
				// back below.
				ArrayList<View> views = row.getViewsOrderedBySize();

				for(int j = 0; j < views.size(); j++){
					View v = views.get(j);
					// Width this row would keep without v. With views 60 and 30 and margin 10,
					// used width is 100 and this gives 30. A single view gives -margin, so any
					// earlier row with room qualifies.
					int rowUsedWidthWithoutV = row.getUsedWidth() - v.getMeasuredWidth() - margin;
					Row bestRow = row;

					for(int k = i - 1; k >= 0; k--){
						Row r = rows.get(k);
						// Moves v only to an earlier row that stays fuller than this one would.
						// Raising the threshold picks the fullest such row.
						if(r.hasRoom(v) && rowUsedWidthWithoutV < r.getUsedWidth()){
							rowUsedWidthWithoutV = r.getUsedWidth();
							bestRow = r;
						}
					}

					if(bestRow != row){
						row.remove(v);
						bestRow.addView(v);
					}
				}
				ListUtils.ARRAY_LIST_POOL.recycle(views);
				if(row.isEmpty()){
					rows.remove(row);
					// The removed row shifts the next one into index i, so i is stepped back to
					// visit it.
					i--;
				}
			}
			return rows;
		}
	}

	/**
	 * FlowLayout returns the list and every row to their pools after use, so implementations must
	 * build them with ARRAY_LIST_POOL and Row.getInstance.
	 */
	public interface FlowAlgorithm{

		/**
		 * Divide the given views into multiple rows inside {@link FlowLayout}, depending on their
		 * total size. It is not allowed for a view to have it's size increased or decreased
		 * by this method.
		 *
		 * @param views
		 * 		List of views to divide in rows
		 * @param availableRowWidth
		 * 		Maximum width of each row
		 * @param margin
		 * 		Spacing between views on a row
		 * @return List of generated rows
		 */
		ArrayList<Row> calculate(List<View> views, int availableRowWidth, int margin);
	}

	private static class Row{
		@Px
		private int widthUsedByViews = 0;
		@Px
		private int totalSpace;
		@Px
		private int margin;
		private final List<View> views = ListUtils.ARRAY_LIST_POOL.get();

		/**
		 * Pooled rows carry state from their last use, so every field is reset here.
		 */
		public static Row getInstance(@Px int totalSpace, @Px int margin){
			Row row = ROWS_PROVIDER.get();
			row.views.clear();
			row.totalSpace = totalSpace;
			row.margin = margin;
			row.widthUsedByViews = 0;
			return row;
		}

		/**
		 * Get the amount of space used by the child views, including margins
		 */
		@Px
		public int getUsedWidth(){
			// Margins count only between views. Widths 40, 50 and 60 with margin 8 give 150 + 16 =
			// 166.
			return widthUsedByViews + (views.size() == 0 ? 0 : (views.size() - 1) * margin);
		}

		public void addView(View v){
			addView(size(), v);
		}

		public void addView(int index, View v){
			views.add(index, v);
			widthUsedByViews += v.getMeasuredWidth();
		}

		public View getView(int index){
			return views.get(index);
		}

		/**
		 * v must be in this row, or the width total goes wrong.
		 */
		public View remove(View v){
			views.remove(v);
			widthUsedByViews -= v.getMeasuredWidth();
			return v;
		}

		public ArrayList<View> getViewsOrderedBySize(){
			ArrayList<View> orderedViews = ListUtils.ARRAY_LIST_POOL.get();
			orderedViews.addAll(views);
			Collections.sort(orderedViews, DESC_MEASURED_WIDTH_COMPARATOR);
			return orderedViews;
		}

		public View getLargestView(){
			View largest = null;
			for(int i = 0; i < views.size(); i++){
				View v = views.get(i);
				if(largest == null || largest.getMeasuredWidth() < v.getMeasuredWidth())
					largest = v;
			}
			return largest;
		}

		public int size(){
			return views.size();
		}

		public boolean isEmpty(){
			return views.isEmpty();
		}

		@IntRange(from = 0)
		@Px
		public int getMaximumHeight(){
			int h = 0;
			for(int i = 0; i < views.size(); i++)
				h = Math.max(h, views.get(i).getMeasuredHeight());
			return h;
		}

		@Px
		public int getRemainingSpace(){
			return totalSpace - getUsedWidth();
		}

		public boolean hasRoom(View v){
			// The first view in a row needs no leading margin.
			return isEmpty() ? getRemainingSpace() >= v.getMeasuredWidth() : getRemainingSpace() >= v.getMeasuredWidth() + margin;
		}

		/**
		 * @return whether this row had room for the given View and eventually the view was added
		 */
		public boolean addIfRoom(View view){
			if(hasRoom(view)){
				addView(view);
				return true;
			}else
				return false;
		}
	}
}
