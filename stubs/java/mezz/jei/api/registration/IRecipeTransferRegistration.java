// Stand-in for JEI's IRecipeTransferRegistration: registers recipe transfer handlers (none in the stand-in).
package mezz.jei.api.registration;

public interface IRecipeTransferRegistration {}
