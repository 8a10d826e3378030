/*
 * Saves the edited reference object and then reports the outcome. Before saving it swaps the sides
 * so that sideLong is never shorter than sideShort. It then emits ChangesSaved when changed is
 * set, or ObjectCreated with the name otherwise, and always ends with DismissRequested.
 */
package unnamed

import unnamed.ReferenceObjectEditorViewModel.Event.ChangesSaved
import unnamed.ReferenceObjectEditorViewModel.Event.DismissRequested
import unnamed.ReferenceObjectEditorViewModel.Event.ObjectCreated

suspend fun `vm__invokeSuspend$handleClickSaveReferenceDimensionsRegion`(vm: ReferenceObjectEditorViewModel) {
    // For example, sideLong 3 with sideShort 5 is stored as 5 and 3; equal sides are left as they
    // are.
    vm.customObject =
        if (vm.customObject.sideLong < vm.customObject.sideShort)
            vm.customObject.copy(
                sideLong = vm.customObject.sideShort,
                sideShort = vm.customObject.sideLong,
            ) else vm.customObject
    vm.repository.save(vm.customObject)

    vm.eventChannel.emit(
        if (vm.changed) {
            ChangesSaved
        } else {
            ObjectCreated(vm.customObject.name)
        }
    )
    vm.eventChannel.emit(DismissRequested)
}
