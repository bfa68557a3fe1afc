package com.galsavio.ghj.processReporting;

import com.galsavio.activity.GhjOAActivity;

/**
 * 过程上报：公共标题栏，标题取自清单中的名称，返回键关闭
 */
public class ProcessReportingActivityNew extends GhjOAActivity {
}
