package androidx.databinding;

/**
 * The app-level mapper that data binding's compiler would generate: DataBindingUtil creates it by
 * this name and resolves every data-bound layout through the app's mapper (which adds the mappers
 * of the modules it depends on).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.example.baseproject.DataBinderMapperImpl());
    }
}
