package com.sellelia.jewels.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Only for test purposes
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface Demo {

}
