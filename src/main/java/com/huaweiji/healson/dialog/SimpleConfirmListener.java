package com.huaweiji.healson.dialog;

public interface SimpleConfirmListener extends ConfirmDialogFrg.OnConfirmListener {
}
