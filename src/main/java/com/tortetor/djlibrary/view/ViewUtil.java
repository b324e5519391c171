/*
 * Binds views by reflection: the layout from @ContentView is set first, so the lookups that follow
 * can find views. Then each field carrying @ViewInject gets findViewById of its id. Only fields
 * declared directly on the target's class are scanned, not inherited ones.
 */
package com.tortetor.djlibrary.view;

import android.app.Activity;

import com.tortetor.djlibrary.view.annotation.ContentView;
import com.tortetor.djlibrary.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * 按 @ContentView 设置布局, 按 @ViewInject 给字段赋值 findViewById 的结果
 */
public class ViewUtil {

	public static void injectAvtivity(Activity activity, Object target) {
		ContentView contentView = target.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		for (Field field : target.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject != null) {
				try {
					field.setAccessible(true);
					// A missing id leaves the field null.
					field.set(target, activity.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
