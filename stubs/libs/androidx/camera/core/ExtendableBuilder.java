// Stand-in for androidx.camera's ExtendableBuilder (not served by any registry): a use-case builder that Camera2Interop can extend.
package androidx.camera.core;

public interface ExtendableBuilder<T> {
    T build();
}
