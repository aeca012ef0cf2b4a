package cn.selteren.information.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**********************************
 * 注释: @BindView 用于绑定一个控件与 View View.OnClickListener
 *
 *  demo
 *
 * @BindView(id = R.id.test, click = true)
 * private Button test ;
 *
 *  或者
 *
 *  @BindView(id = R.id.test)
 *  private Button test ;
 *
 **********************************/
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {

    int id();

    boolean click() default false ;

}
