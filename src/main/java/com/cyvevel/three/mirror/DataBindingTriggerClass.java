package com.cyvevel.three.mirror;

/**
 * <p>
 * 触发databinding生成代码的类，此类中不包含有用的代码或属性。
 * </p>
 * Do not reference this class !!!
 */
public class DataBindingTriggerClass
{
}
