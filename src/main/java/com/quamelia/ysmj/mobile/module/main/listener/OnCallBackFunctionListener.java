/*
 * Callback interface with one no-argument action that its holder can run.
 */
package com.quamelia.ysmj.mobile.module.main.listener;

/**
 * @ClassName: OnCallBackFunctionListener
 */
public interface OnCallBackFunctionListener {
    public void executeFunction();
}
