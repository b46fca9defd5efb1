/*
 * Cross-fades an ImageView's image or a View's background from its current drawable to a new one.
 * Each static helper unwraps a running transition to its target and builds a TransitionDrawable
 * from that target to the new drawable. It then starts the fade and posts a delayed swap that puts
 * back the plain target if the view still shows the wrapper. A null end is drawn as transparent,
 * and the intrinsic size follows the target.
 */
package com.syvorix.android.utils.drawable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TransitionDrawable extends android.graphics.drawable.TransitionDrawable{

	private final Drawable toDrawable;

	public TransitionDrawable(@Nullable Drawable from, @Nullable Drawable to){
		super(new Drawable[]{makeNonNull(from), makeNonNull(to)});
		// Kept as given, possibly null, so getToDrawable and the intrinsic size report the real
		// target rather than the transparent fill.
		toDrawable=to;
	}

	private static Drawable makeNonNull(Drawable drawable){
		if(drawable==null){
			return new ColorDrawable(Color.TRANSPARENT);
		}else{
			return drawable;
		}
	}

	/**
	 * Sizing by the target keeps layout at the final size during the fade; a null target gives 0.
	 */
	@Override public int getIntrinsicWidth(){
		return toDrawable==null?0:toDrawable.getIntrinsicWidth();
	}

	@Override public int getIntrinsicHeight(){
		return toDrawable==null?0:toDrawable.getIntrinsicHeight();
	}

	public Drawable getToDrawable(){
		return toDrawable;
	}

	public static void makeTransition(@NotNull ImageView iv, @Nullable Drawable drawable, boolean animate, int duration){
		Drawable d=iv.getDrawable();
		// If a transition is still showing, compare against and fade from its target (layer 1), so
		// calling again mid-fade does not nest wrappers.
		if(d instanceof TransitionDrawable){
			d=((TransitionDrawable)d).getDrawable(1);
		}

		if(d!=drawable){
			// Without animation, or with a missing end, the drawable is set directly and no
			// delayed swap is posted.
			if(!animate||drawable==null||d==null){
				iv.setImageDrawable(drawable);
			}else{
				TransitionDrawable td=new TransitionDrawable(d, drawable);
				td.setCrossFadeEnabled(true);
				td.startTransition(duration);
				// Once the transition is over, replace it with the target drawable
				iv.postDelayed(() -> {
					// Skip the swap if some other drawable was set meanwhile; the delay is twice
					// the fade duration.
					if(iv.getDrawable()==td){
						iv.setImageDrawable(td.getToDrawable());
					}
				}, duration*2);
				iv.setImageDrawable(td);
			}
		}
	}

	public static void makeBackgroundTransition(@NotNull View iv, @Nullable Drawable drawable, boolean animate, int duration){
		Drawable d=iv.getBackground();
		if(d instanceof TransitionDrawable){
			d=((TransitionDrawable)d).getDrawable(1);
		}

		if(d!=drawable){
			if(!animate||drawable==null||d==null){
				iv.setBackground(drawable);
			}else{
				TransitionDrawable td=new TransitionDrawable(d, drawable);
				td.setCrossFadeEnabled(true);
				td.startTransition(duration);
				iv.postDelayed(() -> {
					if(iv.getBackground()==td){
						iv.setBackground(td.getToDrawable());
					}
				}, duration*2);
				iv.setBackground(td);
			}
		}
	}
}
