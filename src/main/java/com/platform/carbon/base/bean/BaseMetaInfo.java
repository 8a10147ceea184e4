/*
 * An empty Serializable base type with only a public no-argument constructor.
 */
package com.platform.carbon.base.bean;

import java.io.Serializable;

public class BaseMetaInfo implements Serializable {
	public BaseMetaInfo(){}

}
