package com.five.message.annonce;

import com.galsavio.activity.GhjOAActivity;

/**
 * 消息公告：公共标题栏，标题取自清单中的名称，返回键关闭
 */
public class MessageNociceGgActivity extends GhjOAActivity {
}
