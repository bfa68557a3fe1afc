package com.galsavio.ghj.progressQuery;

import com.galsavio.activity.GhjOAActivity;

/**
 * 进度查询：公共标题栏，标题取自清单中的名称，返回键关闭
 */
public class ProjectQueryActivity extends GhjOAActivity {
}
