/*
 * Empty WebService implementation; WebServiceModule registers a supplier creating it.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebService;

/**
 * 服务接口实现 , 这图类只是继承了接口类。
 *
 */
public class WebServiceImpl implements WebService {

    public WebServiceImpl() {
    }

}
