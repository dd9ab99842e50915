package unnamed;

/**
 * Routes a() to compute(); subclasses implement compute and cannot override a.
 */
public abstract class ApiTask<T> extends bib<T> {

    public ApiTask(Class<T> retClass) {
        super(retClass);
        a((bio) null);
    }

    @Override
    public final T a() throws Exception {
        return compute();
    }

    protected abstract T compute() throws Exception;
}
