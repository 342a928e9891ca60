package cn.jzvd.a.b;

/**
 * Result of a delete: b() is called once the tasks and their files are gone.
 */
public interface e {
    void a();

    void b();

    void c();
}
