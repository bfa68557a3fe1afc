package com.five.message.notice;

import com.galsavio.activity.GhjOAActivity;

/**
 * 消息通知：公共标题栏，标题取自清单中的名称，返回键关闭
 */
public class MessageNociceActivity extends GhjOAActivity {
}
