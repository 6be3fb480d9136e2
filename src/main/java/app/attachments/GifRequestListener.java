package app.attachments;

/**
 * Request listener that sets the loaded resource's g value to 1 and leaves
 * load failures alone.
 *
 */
public final class GifRequestListener implements S.d {

    @Override
    public boolean f(Object resource, Object model,
            T.f_2 target, int dataSource, boolean isFirstResource) {
        // An unchecked cast: a resource of any other type throws ClassCastException here.
        N.c_2 gif = (N.c_2) resource;
        gif.g = 1;
        return false;
    }

    @Override
    public void d(C.F_2 e, Object model,
            T.f_2 target, boolean isFirstResource) {
    }
}
