package cn.jzvd.download.manager;

/**
 * Result of a delete: onDeleted() is called once the tasks and their files are gone.
 */
public interface DeleteCallback {
    void a();

    void onDeleted();

    void c();
}
