package unnamed;

/**
 * Subclasses implement a() directly, with nothing set up beyond the return class.
 */
public abstract class ApiRequest<T> extends bib<T> {
    public ApiRequest(Class<T> retClass) {
        super(retClass);
    }
}
