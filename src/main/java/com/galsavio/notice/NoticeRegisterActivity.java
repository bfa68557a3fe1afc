package com.galsavio.notice;

import com.galsavio.activity.GhjOAActivity;

/**
 * 公示登记：公共标题栏，标题取自清单中的名称，返回键关闭
 */
public class NoticeRegisterActivity extends GhjOAActivity {
}
