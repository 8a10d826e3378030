package unnamed;

import javax.inject.Inject;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** The tool chosen in the tool list; null while none is chosen on this screen. */
public final class ToolSelectionModel {
    public final MutableStateFlow<RulerType> selectedType = StateFlowKt.MutableStateFlow(null);

    @Inject
    public ToolSelectionModel() {
    }
}
