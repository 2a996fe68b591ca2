package androidx.databinding;

/**
 * The app-wide mapper that DataBindingUtil loads by this name. The databinding compiler would
 * generate it; without the compiler the app supplies it, joining the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Adds the app's mapper so lookups for its layouts reach it.
        addMapper(new com.zalbevia.pico.DataBinderMapperImpl());
    }
}
