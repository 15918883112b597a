/*
 * Stand-in for the maker's common library type hope.common.service.Module, which no registry
 * serves. MockEngine only takes and holds a Module, so this has no members.
 */
package hope.common.service;

public interface Module {
}
