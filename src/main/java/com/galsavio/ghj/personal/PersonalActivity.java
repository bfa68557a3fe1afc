package com.galsavio.ghj.personal;

import com.galsavio.activity.GhjOAActivity;

/**
 * 个人中心：公共标题栏，标题取自清单中的名称，返回键关闭
 */
public class PersonalActivity extends GhjOAActivity {
}
