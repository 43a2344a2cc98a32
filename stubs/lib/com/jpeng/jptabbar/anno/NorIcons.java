// Stand-in for JPTabBar's @NorIcons (not served): marks the field holding the int[] of normal-tab icons. It is only a
// marker here: the code hands the same array to JPTabBar itself.
package com.jpeng.jptabbar.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface NorIcons {
}
