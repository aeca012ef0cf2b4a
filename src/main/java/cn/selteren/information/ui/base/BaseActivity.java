/*
 * Drives every subclass through the same start-up: onCreate stores the activity in aty, calls
 * setRootView for the layout, binds annotated fields to their views, and then runs initData before
 * initWidget. Views bound with click set send taps to onClick, which passes them on to widgetClick
 * for the subclass to override.
 */
package cn.selteren.information.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.selteren.information.util.BindView;

import java.lang.reflect.Field;

/**
 * 所有页面的基类: setRootView() 之后按 @BindView 绑定控件, 再调用 initData() 和 initWidget()
 */
public abstract class BaseActivity extends FragmentActivity implements IViewActivity, View.OnClickListener {

	protected Activity aty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		setRootView();
		bindViews();
		initialize();
	}

	/**
	 * 把当前页面中带 @BindView 的字段绑定到对应控件, click = true 时设置点击监听
	 */
	private void bindViews() {
		// getDeclaredFields sees only the runtime class's own fields, so fields declared in an
		// intermediate base class are not bound.
		for (Field field : getClass().getDeclaredFields()) {
			BindView bindView = field.getAnnotation(BindView.class);
			if (bindView == null) {
				continue;
			}
			View view = findViewById(bindView.id());
			try {
				field.setAccessible(true);
				field.set(this, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (bindView.click()) {
				view.setOnClickListener(this);
			}
		}
	}

	@Override
	public void initialize() {
		initData();
		initWidget();
	}

	protected void initData() {
	}

	protected void initWidget() {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	public void widgetClick(View v) {
	}
}
