package androidx.databinding;

/**
 * The root mapper that DataBindingUtil creates: it holds the app module's mapper, which brings in
 * the library and BLE module mappers through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Package-private; DataBindingUtil builds it from this package.
     */
    DataBinderMapperImpl() {
        addMapper(new com.valvador.conextsolar.DataBinderMapperImpl());
    }
}
