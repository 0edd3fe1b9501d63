/*
 * A themed dialog whose style, layout, views and colours are looked up by resource name at runtime
 * and then changed through setters for the title, message, buttons, strips and size. onCreate
 * inflates the layout and caches the view references. Every setter that touches a view must
 * therefore run after the dialog is created, for example after show(); before that the fields are
 * null. When Constant.width is nonzero the window width becomes 80% of it, and setMargin can later
 * override width and height as fractions.
 */
package com.fenberix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberix.helper.Constant;
import com.fenberix.utils.MResource;
import com.fenberix.utils.Util;

public class CustomDialog  extends Dialog {
	private TextView title,message;
	private Button confirmBtn, cancelBtn;
	private RelativeLayout lay;
	/**
	 * titletolay and laytobutton are plain Views whose background colour and height the setters
	 * below change.
	 */
	private View titletolay,laytobutton;
	private int check_count = 0;
	Context context;

 	public static final int TOAST_TIME=1000;

	public CustomDialog(Context context, int theme) { 
		super(context, theme);    
		this.context=context;    
	}
	public CustomDialog(Context context) {
		// The theme id comes from looking up the style named mystyle, and the result is cast to
		// Integer.
		super(context, (Integer)MResource
				.getIdByName(context.getApplicationContext(), "style", "mystyle"));
		this.context=context;
	} 

	@Override    
	protected void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState); 
		// Each resource is resolved by name through MResource against the application context, not
		// through the generated R fields.
		setContentView((Integer)MResource
				.getIdByName(context.getApplicationContext(), "layout", "customdialog"));   
		confirmBtn = (Button) findViewById((Integer)MResource
				.getIdByName(context.getApplicationContext(), "id", "confirm_btn"));        //确定按钮
		cancelBtn = (Button) findViewById((Integer)MResource
				.getIdByName(context.getApplicationContext(), "id", "cancel_btn"));         //取消按钮
		// Both button texts get the same fixed opaque ARGB colour, 0xFF1E90FF.
		confirmBtn.setTextColor(0xFF1E90FF);cancelBtn.setTextColor(0xFF1E90FF);
		title = (TextView) findViewById((Integer)MResource
				.getIdByName(context.getApplicationContext(), "id", "title"));
		message = (TextView) findViewById((Integer)MResource
				.getIdByName(context.getApplicationContext(), "id", "message")); 
		lay = (RelativeLayout) findViewById((Integer)MResource
				.getIdByName(context.getApplicationContext(), "id", "content"));
		titletolay= findViewById((Integer)MResource
				.getIdByName(context.getApplicationContext(), "id", "titletolay"));
		laytobutton= findViewById((Integer)MResource
				.getIdByName(context.getApplicationContext(), "id", "laytobutton"));
		title.setTextColor(context.getResources().getColor((Integer)MResource
				.getIdByName(context.getApplicationContext(), "color", "dialogtitle")));
		title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// titletolay gets the same dialogtitle colour as the title text.
		titletolay.setBackgroundColor(context.getResources().getColor((Integer)MResource
				.getIdByName(context.getApplicationContext(), "color", "dialogtitle")));
		message.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

		// When Constant.width is zero the window keeps its theme width; otherwise a width of 1080
		// gives 1080 * 0.8 = 864.
		if(Constant.width!=0){
			WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值 
			p.width=(int)(Constant.width*0.8f);
			getWindow().setAttributes(p);     //设置生效
		}
	}

	public void setPositiveNotDisplay(){
		confirmBtn.setVisibility(View.GONE);
	}

	public void setNegativeNotDisplay(){
		cancelBtn.setVisibility(View.GONE);
	}

	/**
	 * Also hides laytobutton, which the two single-button setters leave visible.
	 */
	public void setNPBothNotDisplay(){
		confirmBtn.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.GONE);
		laytobutton.setVisibility(View.GONE);
	}
	
	public void setLayToButtonColor(int color){
		laytobutton.setBackgroundColor(color);
	}

	public void setLayToButtonHeight(float px){
		// The value goes through Util.dip2px before it is stored as the view's layout height.
		laytobutton.getLayoutParams().height = Util.dip2px(context, px);
	}

	public void setPositiveOnClickListener(View.OnClickListener listener) {
		confirmBtn.setOnClickListener(listener);
	}

	public void setNegativeOnclickListener(View.OnClickListener listener){
		cancelBtn.setOnClickListener(listener);
	}

	/**
	 * A String is used as literal text and an Integer as a string resource id; any other type,
	 * including null, leaves the button unchanged.
	 */
	public void setPositiveName(Object name){
		if(name instanceof String){
			confirmBtn.setText((String)name);
		}else if(name instanceof Integer){
			confirmBtn.setText((int)name);
		}
	}

	/**
	 * Same String-or-resource-id rule as setPositiveName.
	 */
	public void setNegativeName(Object name){
		if(name instanceof String){
			cancelBtn.setText((String)name);
		}else if(name instanceof Integer){
			cancelBtn.setText((int)name);
		}
	}

	/**
	 * Same String-or-resource-id rule, applied to the title view.
	 */
	public void setTitleT(Object title){
		if(title instanceof String){
			this.title.setText((String)title);
		}else if(title instanceof Integer){
			this.title.setText((int)title);
		}
	}
	
	/**
	 * Only "left" and "right", after trimming, are recognised; any other value centres the title,
	 * and a null position throws NullPointerException.
	 */
	public void setTitleTPosition(String position){
		if(position.trim().equals("left")){
			title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}else if(position.trim().equals("right")){
			title.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		}else{
			title.setGravity(Gravity.CENTER);
		}
	}
	
	public void setMessageTPosition(String position){
		if(position.trim().equals("left")){
			message.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}else if(position.trim().equals("right")){
			message.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		}else{
			message.setGravity(Gravity.CENTER);
		}
	}
	
	public void setTitleToLayHeight(float px){
		titletolay.getLayoutParams().height = Util.dip2px(context, px);
	}
	
	public void setTitleToLayColor(int color){
		titletolay.setBackgroundColor(color);
	}
	
	public void setTitleTextColor(int color){
		title.setTextColor(color);
	}
	
	/**
	 * This resizes the first child of the first child of the window's decor view, not the title
	 * field. That child must be a LinearLayout holding a TextView, or the casts throw
	 * ClassCastException.
	 */
	public void setTitleTextSize(double size){
		Window window = getWindow();
	    ViewGroup decorViewGroup = (ViewGroup)window.getDecorView();
	    LinearLayout linearLayout = (LinearLayout)decorViewGroup.getChildAt(0); 
	    // 窗口根布局中的第一个TextView
	    TextView v = (TextView)linearLayout.getChildAt(0);
		v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util.getTextSize(context, size));
	}

	/**
	 * Same String-or-resource-id rule, applied to the message view.
	 */
	public void setMessage(Object message) {
		if(message instanceof String){
			this.message.setText((String)message);
		}else if(message instanceof Integer){
			this.message.setText((int)message);
		}
	}

	/**
	 * An empty message is hidden so the inflated layout fills the content area alone. The layout
	 * is inflated without a parent and appended to lay, so repeated calls stack views.
	 */
	public void addContentChildView(int layout) {
		if(this.message!=null && this.message.getText().toString().equals("")){
			this.message.setVisibility(View.GONE);
		}
		View view = LayoutInflater.from(this.context).inflate(layout, null);
		lay.addView(view);
	}

	public RelativeLayout getContentRelative(){
		return this.lay;
	}
	
	/**
	 * Each argument is a fraction of Constant.width or Constant.height, and zero leaves that
	 * dimension as it is. For example, setMargin(0.9f, 0) with a width of 1000 sets the window
	 * width to 900 and keeps the height.
	 */
	public void setMargin(float width , float height){
		WindowManager.LayoutParams p = getWindow().getAttributes();
		if(height != 0)
			p.height=(int)(Constant.height*height);
		if(width != 0)
			p.width=(int)(Constant.width*width);
		getWindow().setAttributes(p);
	}

}
