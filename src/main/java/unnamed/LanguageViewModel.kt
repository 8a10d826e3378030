package unnamed

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The language screen's model: the app's languages, each also named in the system's language, and the chosen one. */
@HiltViewModel
class LanguageViewModel @Inject constructor(private val languageSettings: LanguageSettings) : ViewModel() {
    data class State(val languages: List<LanguageItem>, val selected: AppLanguage)

    private val _state = MutableStateFlow(
        State(
            AppLanguage.entries.map { LanguageItem(it, it.getDisplayName(languageSettings.getCurrentLocale())) },
            languageSettings.getLocaleOrDefault(),
        )
    )
    val state: StateFlow<State> = _state

    /** The current language again changes nothing; another is applied to the app (its screens come back in it). */
    fun onLanguageClick(language: AppLanguage) {
        if (language == _state.value.selected) return
        languageSettings.setLocale(language)
        _state.value = _state.value.copy(selected = language)
    }
}
