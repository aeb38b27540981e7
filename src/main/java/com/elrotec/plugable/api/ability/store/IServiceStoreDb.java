package com.elrotec.plugable.api.ability.store;

import android.content.ContentValues;
import android.content.Context;

import com.elrotec.framework.foundation.ExposedService;
import com.elrotec.plugable.api.ability.store.db.DeleteInfo;
import com.elrotec.plugable.api.ability.store.db.InsertInfo;
import com.elrotec.plugable.api.ability.store.db.QueryInfo;
import com.elrotec.plugable.api.ability.store.db.UpdateInfo;

import java.util.List;

/**
 * DB存储服务接口
 */
@ExposedService(impl = "com.sdk.plugable.ability.store.db.DBStoreService")
public interface IServiceStoreDb {

    /**
     * 根据assets中的xml配置文件创建DB
     * 
     * @param context
     *            Context
     * @param dbConfFileName
     *            配置文件名
     */
    public void createDb(Context context, String dbConfFileName);

    /**
     * @param insertInfo
     *            插入信息
     */
    public void insert(InsertInfo insertInfo);

    /**
     * @param deleteInfo
     *            删除信息
     */
    public void delete(DeleteInfo deleteInfo);

    /**
     * @param updateInfo
     *            更新信息
     */
    public void update(UpdateInfo updateInfo);

    /**
     * @param queryInfo
     *            查询信息
     * @return 查询结果，每一列都是字符串
     */
    public List<ContentValues> query(QueryInfo queryInfo);
}
