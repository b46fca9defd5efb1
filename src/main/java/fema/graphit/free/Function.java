/*
 * Represents one plotted function: an id, the expression text, a visibility flag and a palette
 * index, with its Espressione parsed and test-evaluated at x=0 on every construction or rename.
 * Static and instance dialogs let the user type an expression and pick a swatch. Confirming them
 * writes through Database and refreshes the shared list in StaticData. A parse or evaluation
 * failure shows a toast and reopens the same kind of dialog. Deletion removes the function from
 * the in-memory list, then notifies listeners, then deletes the database row by id.
 */
package fema.graphit.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvorix.android.utils.MetricsUtils;

import fema.graphit.free.utils.Database;
import fema.graphit.free.utils.Pointer;

public class Function{
	/**
	 * The palette has 27 entries; stored color indexes may exceed this, so readers always take
	 * them modulo its length.
	 */
	public static final int[] colors={
			Color.rgb(51, 181, 229),// blue info
            Color.rgb(170, 102, 204),// purple
            Color.rgb(153, 204, 0),// Lime green
            Color.rgb(255, 187, 51),// Orange alert
            Color.rgb(255, 68, 68),// Red warning dark
            Color.rgb(0,153,204),// Kinda blue cyan
            Color.rgb(153,51,204),// Kinda purple magenta
            Color.rgb(102,153,0),// old Lime green
            Color.rgb(255, 136, 0),// old orange
            Color.rgb(204, 0, 0),// old red
            
            Color.rgb(172,138,135),//cacao 
            Color.rgb(212,205,185),//cammello
            Color.rgb(178,178,178),//light dark gray
            Color.rgb(204, 102, 255),//old purple light
            Color.rgb(255, 102, 102),//old red dark
            
            Color.rgb(64,0,128),//dark blue
			Color.rgb(102,51,51),//abete
			Color.rgb(102,153,153),//cupo
			Color.rgb(0,102,102),//notte
			Color.rgb(102,102,153),//ardesia
			Color.rgb(204,204,255),//lavanda
			Color.rgb(255,153,255),//mauve
			Color.rgb(0,128,128),//verde petrolio
			
			Color.rgb(153,204,255), //light blue
            Color.rgb(153,204,102), //olive green 
            Color.rgb(102,153,255), //light dodger blue
            Color.rgb(255,102,153), //deep pink
    };
	private boolean showed=false;
	private int color;
	private long id;
	private String name;
	public Espressione e;
	/**
	 * Evaluating at 0 makes an expression that parses but fails to evaluate throw here, so callers
	 * reject it before it is stored.
	 */
	public Function(long id,String mesp,boolean vis, int color)throws Exception{
		showed=vis;
		this.color=color;
		this.id=id;
		this.name=mesp;
		e=new Espressione(mesp);
		e.risolvi(0);
	}
	public static void showAddFunctionDialog(final Context c){
		showAddFunctionDialog(c,"");
	}
	/**
	 * text pre-fills the input, letting a failed attempt reopen with what the user typed.
	 */
	public static void showAddFunctionDialog(final Context c,final String text){
		
		AlertDialog.Builder b=new AlertDialog.Builder(c);
		b.setTitle(R.string.add_a_function);
		
		final LinearLayout root=new LinearLayout(c);
		int r=MetricsUtils.dpToPx(8);
		root.setPadding(r,r,r,r);
		root.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout l=new LinearLayout(c);
		{
			TextView tv=new TextView(c);
			tv.setText("f(x)=");
			l.addView(tv);
		}
		final FunctionInputView input;
		l.addView(input=new FunctionInputView(c),new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1));
		input.setText(text);
		root.addView(l);
		
		final TextView t=new TextView(c){{
			setText(R.string.choose_color);
			setPadding(0,15,0,10);
			setTextAppearance(c,android.R.style.TextAppearance_DeviceDefault_Medium);
		}};
		root.addView(t);
		final Pointer<Integer> selectedColor=new Pointer<Integer>();
		// The default index is the function count plus one and may pass the palette end; with 26
		// functions it is 27, highlighting swatch 27 % 27 = 0.
		selectedColor.value=StaticData.functions.size()+1;
		HorizontalScrollView hs=new HorizontalScrollView(c);
		hs.setPadding(0,0,0,10);
		final ImageView[] colors=new ImageView[Function.colors.length];
		// The anonymous subclass builds one 48dp swatch per palette color; tapping one records its
		// index, clears every swatch's border, then borders the tapped one.
		l=new LinearLayout(c){{
			int side=MetricsUtils.dpToPx(48);
			for(int i=0;i<Function.colors.length;i++){
				addView(colors[i]=new ImageView(c),new LinearLayout.LayoutParams(side,side));
				colors[i].setBackgroundColor(Function.colors[i]);
				colors[i].setScaleType(ImageView.ScaleType.FIT_XY);
				final int index=i;
				colors[i].setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						selectedColor.value=index;
						for(int i=0;i<Function.colors.length;i++)
							colors[i].setImageResource(0);
						colors[index].setImageResource(R.drawable.border_selected);
					}
				});
			}
		}};
		hs.addView(l);
		colors[selectedColor.value%Function.colors.length].setImageResource(R.drawable.border_selected);
		root.addView(hs);
		b.setView(root);
		
		b.setPositiveButton(R.string.add,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The new function is stored with id 0; refilling StaticData.functions from
					// the database afterwards gives the list the stored row.
					Database.getInstance(c).addFunction(new Function(0,input.getText().toString(),true,selectedColor.value));
					Database.getInstance(c).fillFunctionArray(StaticData.functions);
					StaticData.notifyChanges();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(c,R.string.parsing_error,Toast.LENGTH_SHORT).show();
					// Any exception, including a database one, is reported as a parsing error and
					// reopens the dialog with the entered text.
					showAddFunctionDialog(c,input.getText().toString());
				}
			}
		});
		b.show();
	}
	/**
	 * On failure the previous expression is restored and name is left unchanged, so name and e
	 * always describe the same text.
	 */
	public boolean setName(String nome){
		Espressione tmp=e;
		try{
			e=new Espressione(nome);
			e.risolvi(0);
			name=nome;
			return true;
		}catch(Exception ex){
			e=tmp;
			return false;
		}	
	}
	public String getName(){
		return name;
	}
	public boolean isShowed() {
		return showed;
	}
	/**
	 * Persists immediately, so every toggle writes the row through Database.
	 */
	public void setShowed(boolean showed,Context c) {
		this.showed = showed;
		Database.getInstance(c).updateFunction(this);
	}
	public int getColor(){
		// Wraps the stored index onto the palette, so index 30 gives colors[3].
		return colors[color%colors.length];
	}
	public int getColorIndex(){
		return color;
	}
	public long getId() {
		return id;
	}
	public void delete(final Context c) {
		AlertDialog.Builder b=new AlertDialog.Builder(c);
		b.setTitle(R.string.question_delete_function);
		b.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The in-memory list is updated and listeners notified before the row is removed
				// from the database.
				StaticData.functions.remove(Function.this);
				StaticData.notifyChanges();
				Database.getInstance(c).removeFunction(id);
			}
		});
		b.setNegativeButton(android.R.string.no,null);
		b.show();
	}
	public void edit(final Context c){
		AlertDialog.Builder b=new AlertDialog.Builder(c);
		b.setTitle(R.string.edit_function);
		final LinearLayout root=new LinearLayout(c);
		int r=MetricsUtils.dpToPx(8);
		root.setPadding(r,r,r,r);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout l=new LinearLayout(c);
		{
			TextView tv=new TextView(c);
			tv.setText("f(x)=");
			l.addView(tv);
		}
		final FunctionInputView input;
		l.addView(input=new FunctionInputView(c),new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1));
		input.setText(name);
		root.addView(l);
		final TextView t=new TextView(c){{
			setText(R.string.choose_color);
			setPadding(0,15,0,10);
			setTextAppearance(c,android.R.style.TextAppearance_DeviceDefault_Medium);
		}};
		root.addView(t);
		final Pointer<Integer> selectedColor=new Pointer<Integer>();
		// Starts from the current index, which may exceed the palette length; only the highlight
		// below wraps it.
		selectedColor.value=color;
		HorizontalScrollView hs=new HorizontalScrollView(c);
		hs.setPadding(0,0,0,10);
		final ImageView[] colors=new ImageView[Function.colors.length];
		l=new LinearLayout(c){{
			int side=MetricsUtils.dpToPx(48);
			for(int i=0;i<Function.colors.length;i++){
				addView(colors[i]=new ImageView(c),new LinearLayout.LayoutParams(side,side));
				colors[i].setBackgroundColor(Function.colors[i]);
				colors[i].setScaleType(ImageView.ScaleType.FIT_XY);
				final int index=i;
				colors[i].setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						selectedColor.value=index;
						for(int i=0;i<Function.colors.length;i++)
							colors[i].setImageResource(0);
						colors[index].setImageResource(R.drawable.border_selected);
					}
				});
			}
		}};
		hs.addView(l);
		colors[color%Function.colors.length].setImageResource(R.drawable.border_selected);
		root.addView(hs);
		b.setView(root);
		b.setPositiveButton(R.string.edit,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Color changes are kept only if the new expression parses and evaluates; both are
				// then persisted together.
				if(setName(input.getText().toString())){
					color=selectedColor.value;
					Database.getInstance(c).updateFunction(Function.this);
					StaticData.notifyChanges();
				}else{
					Toast.makeText(c,R.string.parsing_error,Toast.LENGTH_SHORT).show();
					// Reopening calls edit again, which pre-fills the stored name rather than the
					// rejected text.
					edit(c);
				}
			}
		});
		b.show();
	}
}
